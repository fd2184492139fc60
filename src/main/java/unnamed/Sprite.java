/*
 * Loads a sprite's image and frame data, caching both in static tables shared by all instances,
 * and plays the sprite as an animation. Resource bytes are read whole and, when they begin with a
 * four-byte marker, expanded by an LZSS-style decoder before MapData parses them. Playback runs by
 * picking a sequence with setSequenceIndex, calling update once per tick to choose the current
 * frame and advance, and calling draw to blit each part of that frame from the image through a
 * clip. release drops the per-instance tables but leaves the static caches, which clearCaches
 * empties.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

	public String name;
	private Image img;
	private MapData map;
	private Cells currentFrame;
	public Sequence sequence;
	private Sequence[] sequences;
	private Rect[][] clips;
	private Cells[] frames;
	private Rect bounds = new Rect();
	public int frameIndex;
	private int frameId;
	private byte tick = 0;
	public byte ticksPerFrame = 1;
	public byte loops = -1;
	public byte sequenceIndex;
	private byte startFrame;
	/**
	 * Static, so it is shared by all sprites. update zeroes it and restartSequence increments it,
	 * so it reflects only the most recent update of any sprite.
	 */
	public static byte restarts = 0;
	private static final byte[] HEADER_PATTERN = { 10, 11, 12, 33 };
	private static final byte[] TAG_PLTE = { 80, 76, 84, 69 };
	private static byte imageCount;
	private static String[] imageNames = new String[40];
	private static Image[] imageCache = new Image[40];
	private static byte dataCount;
	private static String[] dataNames = new String[40];
	private static MapData[] dataCache = new MapData[40];
	private static Image[] images = new Image[40];
	private String currentAsset = "";

	public Sprite() {
	}

	/**
	 * Only the counted slots are nulled and the counters reset; the arrays keep their fixed
	 * capacity of 40.
	 */
	public static void clearCaches() {
		for (int i = 0; i < imageCount; i++) {
			imageNames[i] = null;
			imageCache[i] = null;
		}

		for (int i = 0; i < dataCount; i++) {
			dataNames[i] = null;
			dataCache[i] = null;
		}

		imageCount = 0;
		dataCount = 0;
	}

	/**
	 * Returns the cached image on a name match. Otherwise it creates the image from the resource
	 * path and appends it, and returns null if creation fails or the 40-slot cache is full, since
	 * the store then throws inside the try.
	 */
	public static Image loadImage(String name, String directory) {
		for (int i = 0; i < imageCount; i++) {
			if (imageNames[i] != null && name.compareTo(imageNames[i]) == 0) {
				return imageCache[i];
			}
		}
		try {
			if (directory != null) {
				name = "" + directory + name;
			}
			Image i = Image.createImage(name);
			imageNames[imageCount] = name;
			imageCache[imageCount] = i;
			imageCount++;
			return i;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Cache lookup mirrors loadImage. A miss parses the resource bytes into a new MapData and
	 * stores it; nothing here guards the 40-slot limit.
	 */
	public MapData loadData(String name) {
		this.currentAsset = name;
		for (int i = 0; i < dataCount; i++) {
			if (dataNames[i] != null && name.compareTo(dataNames[i]) == 0) {
				return dataCache[i];
			}
		}
		byte[] data = readResource(name, "");
		dataNames[dataCount] = name;
		dataCache[dataCount] = new MapData(data);
		dataCount++;
		return dataCache[dataCount - 1];
	}

	/**
	 * Reads the resource completely, then inspects its first four bytes. Data that starts with
	 * HEADER_PATTERN is decoded from the byte after the header; anything else is returned
	 * unchanged. A missing resource yields a null stream whose use throws, so the name is printed
	 * and null is returned.
	 */
	public static byte[] readResource(String name, String directory) {
		try {
			if (directory != null) {
				name = "" + directory + name;
			}
			InputStream inputstream = "o".getClass().getResourceAsStream(name);
			ByteArrayOutputStream whole = new ByteArrayOutputStream();
			for (int c; (c = inputstream.read()) != -1;) {
				whole.write(c);
			}
			byte data[] = whole.toByteArray();
			boolean raw = false;
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			byte header[] = new byte[4];
			bytearrayinputstream.read(header);
			for (int j = 2; j >= 0; j--) {
				if (header[j] != HEADER_PATTERN[j]) {
					raw = true;
				}
			}

			if (!raw) {
				if (header[3] != HEADER_PATTERN[3]) {
					raw = true;
				}
			}
			if (!raw) {
				decompress(bytearrayinputstream, bytearrayoutputstream, 0, 1);
				data = bytearrayoutputstream.toByteArray();
			}
			bytearrayoutputstream.close();
			bytearrayoutputstream = null;
			bytearrayinputstream.close();
			bytearrayinputstream = null;
			inputstream.close();
			inputstream = null;
			return data;
		} catch (Exception exception) {
			System.out.println("" + name + "!!");
		}
		return null;
	}

	/**
	 * Decodes LZSS-style data from the input into the output and returns the number of bytes
	 * produced, or -1 if none. Each flag byte governs the next eight items, least significant bit
	 * first: a 1 bit is one literal byte, a 0 bit is a two-byte back-reference into a 4096-byte
	 * ring.
	 */
	public static int decompress(ByteArrayInputStream bytearrayinputstream, ByteArrayOutputStream bytearrayoutputstream, int written, int options) {
		int windowSize = 4096;
		int maxMatch = 18;
		int threshold = 2;
		int state = 0;
		int flagBits = 0;
		int matchLength = 0;
		int writePos = 0;
		int matchIndex = 0;
		int matchOffset = 0;
		int produced = 0;
		byte ring[] = new byte[windowSize + maxMatch - 1];
		if (state == 0) {
			// Writing starts 18 bytes before the end of a zero-filled ring, so early
			// back-references can reach zero bytes.
			writePos = windowSize - maxMatch;
			flagBits = 0;
		}
		do {
			// copy the pending back-reference one byte at a time
			if (state == 2 && matchIndex <= matchLength) {
				// + binds tighter than &, so the read position wraps at 4096. matchIndex runs from
				// 0 through matchLength inclusive, copying matchLength + 1 bytes.
				byte value = ring[matchOffset + matchIndex & windowSize - 1];
				ring[writePos++] = value;
				bytearrayoutputstream.write(value);
				written++;
				writePos &= windowSize - 1;
				matchIndex++;
				produced++;
				continue;
			}
			// After a flag byte is loaded with 0xff00 above it, bit 8 stays set for seven more
			// shifts. The eighth shift clears it and forces the next flag byte to be read, giving
			// exactly eight flags per byte.
			if (((flagBits >>>= 1) & 0x100) == 0) {
				int flagByte;
				if ((flagByte = bytearrayinputstream.read()) == -1) {
					break;
				}
				flagBits = 0xff00 | flagByte;
			}
			if ((flagBits & 1) == 1) {
				int literal;
				if ((literal = bytearrayinputstream.read()) == -1) {
					break;
				}
				ring[writePos++] = (byte) literal;
				writePos &= windowSize - 1;
				bytearrayoutputstream.write((byte) literal);
				written++;
				produced++;
				state = 1;
				continue;
			}
			int low;
			int high;
			// End of input in the middle of a pair stops decoding cleanly with whatever was
			// produced so far.
			if ((low = bytearrayinputstream.read()) == -1 || (high = bytearrayinputstream.read()) == -1) {
				break;
			}
			// The low byte plus the high nibble of the second byte form a 12-bit ring offset, and
			// the low nibble plus 2 is matchLength. For example, 0x34 then 0x5A gives offset 0x534
			// and copies 13 bytes.
			matchOffset = low | (high & 0xf0) << 4;
			matchLength = (high & 0xf) + threshold;
			matchIndex = 0;
			state = 2;
		} while (true);
		if (produced == 0) {
			return -1;
		} else {
			return produced;
		}
	}

	/**
	 *
	 * @param name map file name
	 * @param imageName image name
	 */
	public Sprite(String name, String imageName) {
		this.name = name;
		this.img = loadImage(imageName, "");
		this.map = loadData(name);
		setData(map);
	}

	/**
	 * Takes the clip, frame and sequence tables from the given data and copies
	 * the bounds of the first frame
	 */
	public void setData(MapData data) {
		// Keeps references to the MapData arrays rather than copies. frames must hold at least one
		// entry, because frame 0's drawBox seeds bounds.
		if (data != null) {
			clips = data.groupRects;
			frames = data.frames;
			sequences = data.sequences;
			bounds.setX(frames[0].drawBox.getX());
			bounds.setY(frames[0].drawBox.getY());
			bounds.setWidth(frames[0].drawBox.getWidth());
			bounds.setHeight(frames[0].drawBox.getHeight());
		}
	}

	public boolean isFinished() {
		// True on the last frame and also after update parks frameIndex past the end.
		return frameIndex >= (sequence.getFrameCount() - 1);
	}

	public int getProgress() {
		// Scales against frameCount - 2 and caps at 100. For example, frameIndex 5 of 12 frames
		// gives 500 / 10 = 50. A sequence of exactly 2 frames divides by zero.
		int progress = (frameIndex * 100) / (sequence.getFrameCount() - 2);
		if (progress > 100) {
			progress = 100;
		}
		return progress;
	}

	/**
	 * Draws this instance's current frame to a graphics buffer at the specified
	 * x and y coordinates
	 * @param g target graphics
	 * @param x global x
	 * @param y global y
	 */
	public void draw(Graphics g, int x, int y) {
		try {
			if (currentFrame != null && img != null) {
				// Each part of the frame names a clip rectangle by group and index, an offset from
				// x and y, and a transform. The clip limits drawing to that part's size at its
				// destination.
				for (int i = 0; i < currentFrame.size; i++) {

					byte groupIndex = currentFrame.groupIndexes[i];
					short rectIndex = currentFrame.rectIndexes[i];

					Rect rect = clips[groupIndex][rectIndex];

					int offsetx = x + currentFrame.xOffsets[i];
					int offsety = y + currentFrame.yOffsets[i];

					g.setClip(offsetx, offsety, rect.getWidth(), rect.getHeight());
					drawImagePart(g, img, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), currentFrame.transforms[i], offsetx, offsety, 0);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void drawImagePart(Graphics g, Image img, int sx, int sy, int sw, int sh, int trans, int dx, int dy, int anchor) {
		GraphicsUtil.drawImageRegion(g, img, sx, sy, sw, sh, trans, dx, dy, anchor);
		// The clip is reset after every part so later drawing is not cut to the last rectangle.
		GraphicsUtil.resetClip(g);
	}

	public void update() {
		restarts = 0;
		// Reapplies sequenceIndex on each tick, so a change made by setSequenceIndex takes effect
		// on the next update without resetting frameIndex.
		setSequence(sequenceIndex);
		if (sequence != null) {
			// The frame shown is the one at frameIndex before advancing. Once frameIndex passes
			// the end, this guard keeps the last frame on screen.
			if (frameIndex < sequence.frames.length) {
				frameId = sequence.frames[frameIndex];
				currentFrame = frames[frameId];
			}

			tick++;
			// A frame lasts ticksPerFrame updates: with 3, tick reaches 3, frameIndex advances and
			// tick returns to 0. ticksPerFrame must not be 0, or the modulo throws.
			if (tick % ticksPerFrame == 0) {
				frameIndex++;
				tick = 0;
			}
			if (frameIndex >= sequence.getFrameCount()) {
				// loops -1 repeats forever. Otherwise each end uses one loop, so loops 1 plays
				// twice and loops 0 once, after which frameIndex is parked at the frame count and
				// loops stays 0.
				if (loops == -1) {
					restartSequence();
				} else {
					loops--;
					if (loops < 0) {
						loops = 0;
						frameIndex = (byte) sequence.getFrameCount();
					} else {
						restartSequence();
					}
				}
			}
		}
	}

	/**
	 * Selects the sequence played by update(); an index out of range selects
	 * sequence 0
	 * @param sequenceIndex sequence index
	 */
	public void setSequenceIndex(int sequenceIndex) {
		// Unlike setSequence, this does not check for null, so sequences must already be set by
		// setData.
		if (sequenceIndex < 0 || sequenceIndex >= sequences.length) {
			this.sequenceIndex = 0;
		} else {
			this.sequenceIndex = (byte) sequenceIndex;
		}
	}

	/**
	 * Sets the active sequence to the one specified; an index out of range
	 * selects sequence 0
	 * @param sequenceIndex sequence index
	 */
	public void setSequence(int sequenceIndex) {
		if (sequences == null) {
			return;
		}
		if (sequenceIndex < 0 || sequenceIndex >= sequences.length) {
			sequenceIndex = 0;
		}
		sequence = sequences[sequenceIndex];
	}

	/**
	 * Returns to startFrame, clamped to the frame count, and counts the restart. Exceptions, such
	 * as a null sequence, are swallowed.
	 */
	public void restartSequence() {
		try {
			if (startFrame >= sequence.getFrameCount()) {
				startFrame = (byte) sequence.getFrameCount();
			}
			frameIndex = startFrame;
			restarts++;
		} catch (Exception ex) {
		}
	}

	/**
	 * Releases references to the loaded data and image
	 */
	public void release() {
		// Static caches keep the image and MapData. After this call, update and draw do nothing
		// until setData installs new tables.
		map = null;
		currentFrame = null;
		sequence = null;
		clips = null;
		frames = null;
		sequences = null;
		img = null;
	}
}
