/*
 * Wraps one media Player built from a bundled resource. open replaces any current player and
 * brings the new one to the prefetched state, start plays it looping without end, and stop halts
 * and closes it. Media exceptions are swallowed, so a failed load simply leaves playback off.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays audio clips
 */
public class SoundPlayer {

	Player player;

	public SoundPlayer(String file, String ext) {
		open(file, ext);
	}

	public void open(String file, String ext) {
		// Releases the previous player first, so reopening does not keep two players holding audio
		// resources.
		close();
		try {
			player = Manager.createPlayer("".getClass().getResourceAsStream(file), ext);
			if (player != null && player.getState() != Player.CLOSED) {
				player.realize();
				player.prefetch();
			}
		} catch (Exception e) {
		}
		ext = null;
	}

	public void start() {
		// Plays only from PREFETCHED, so a failed open or a closed player makes this a no-op.
		if (player != null && player.getState() == Player.PREFETCHED) {
			try {
				player.setLoopCount(-1);
				player.start();
			} catch (Exception ex) {
			}
		}
	}

	public void stop() {
		try {
			if (player != null && player.getState() == Player.STARTED) {
				player.stop();
			}
			// Closing moves the player to CLOSED, so start does nothing until open is called
			// again.
			player.close();
		} catch (Exception ex) {
		}
	}

	public void close() {
		if (player != null) {
			player.close();
			player = null;
		}

	}
}
