/*
 * Decodes a packed binary animation description from a byte array into public arrays, reading
 * strictly in sequence: rectangle groups, then frames that place those rectangles as cells, then
 * two mode bytes, then sequences listing frame numbers. Each section's count comes before its
 * records, so the read order must match the data layout exactly. Any exception is caught and
 * printed, and fields filled before the failure keep their values.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class MapData {
	public short sequenceCount;
	public short frameCount;
	public byte groupCount;
	public byte modeA, modeB;
	public short[] groupSizes;
	public Rect[][] groupRects;
	public Cells[] frames;
	public Sequence[] sequences;	
	
	public MapData(byte[] data) {
		try{
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			//矩形组的个数
			this.groupCount = dis.readByte();
			this.groupSizes = new short[this.groupCount];
			this.groupRects = new Rect[this.groupCount][];
			for (int i = 0; i < this.groupCount; i++) {
				this.groupSizes[i] = dis.readShort();
				this.groupRects[i] = new Rect[this.groupSizes[i]];
				for (int j = 0; j < this.groupSizes[i]; j++) {
					this.groupRects[i][j] = new Rect();
					// Each rect record takes 6 bytes: short x, short y, then one-byte width and
					// height.
					this.groupRects[i][j].setX(dis.readShort());
					this.groupRects[i][j].setY(dis.readShort());
					this.groupRects[i][j].setWidth(dis.readByte());
					this.groupRects[i][j].setHeight(dis.readByte());
				}
			}
			
			//所有帧的个数
			this.frameCount = dis.readShort();
			this.frames = new Cells[this.frameCount];
			for (int i = 0; i < this.frameCount; ++i) {
				byte cellCount = dis.readByte();
				this.frames[i] = new Cells(cellCount);
				Cells frame = this.frames[i];
				// Each cell takes 8 bytes: group byte, rect short, transform byte and two offset
				// shorts.
				for (int j = 0; j < frame.size; ++j) {
					frame.groupIndexes[j] = dis.readByte();
					frame.rectIndexes[j] = dis.readShort();
					frame.transforms[j] = dis.readByte();
					frame.xOffsets[j] = dis.readShort();
					frame.yOffsets[j] = dis.readShort();
				}
				// The hit box's four shorts are present only when this flag is true; the draw box
				// always follows.
				frame.active = dis.readBoolean();
				if (frame.active) {
					frame.hitBox.setX(dis.readShort());
					frame.hitBox.setY(dis.readShort());
					frame.hitBox.setWidth(dis.readShort());
					frame.hitBox.setHeight(dis.readShort());
				}
				frame.drawBox.setX(dis.readShort());
				frame.drawBox.setY(dis.readShort());
				frame.drawBox.setWidth(dis.readShort());
				frame.drawBox.setHeight(dis.readShort());
			}
			
			this.modeA = dis.readByte();
			this.modeB = dis.readByte();
			
			this.sequenceCount = dis.readShort();
			this.sequences = new Sequence[this.sequenceCount];
			for (int i = 0; i < this.sequenceCount; i++) {
				byte length = dis.readByte();
				this.sequences[i] = new Sequence(length);
				Sequence sequence = this.sequences[i];
				for (int j = 0; j < sequence.getFrameCount(); j++) {
					sequence.frames[j] = dis.readShort();
				}
				sequence.speed = dis.readByte();
				sequence.paused = dis.readBoolean();
			}
			dis.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Leaves every array null.
	 */
	public MapData() {
		this.frameCount = 0;
	}
}
