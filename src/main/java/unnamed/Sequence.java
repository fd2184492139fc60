/*
 * Holds an animation's frame-id list, sized at construction, plus speed and paused fields starting
 * at 0 and false.
 */
package unnamed;

public class Sequence {

	private int frameCount;
	public short[] frames;
	public byte speed;
	public boolean paused;

	public int getFrameCount() {
		return frameCount;
	}

	public Sequence(int frameCount) {
		this.frameCount = frameCount;
		frames = new short[frameCount];
		speed = 0;
		paused = false;
	}
}
