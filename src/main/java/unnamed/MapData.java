package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class MapData {
	public short pathCount;
	public short shapeCount;
	public byte groupCount;
	public byte modeA, modeB;
	public short[] groupSizes;
	public Rect[][] groupPoints;
	public Cells[] shapes;
	public Sequence[] paths;	
	
	public MapData(byte[] data) {
		try{
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			//点的个数
			this.groupCount = dis.readByte();
			this.groupSizes = new short[this.groupCount];
			this.groupPoints = new Rect[this.groupCount][];
			for (int i = 0; i < this.groupCount; i++) {
				this.groupSizes[i] = dis.readShort();
				this.groupPoints[i] = new Rect[this.groupSizes[i]];
				for (int j = 0; j < this.groupSizes[i]; j++) {
					this.groupPoints[i][j] = new Rect();
					this.groupPoints[i][j].setX(dis.readShort());
					this.groupPoints[i][j].setY(dis.readShort());
					this.groupPoints[i][j].setWidth((short) dis.readByte());
					this.groupPoints[i][j].setHeight((short) dis.readByte());
				}
			}
			
			//所有图片的个数
			this.shapeCount = dis.readShort();
			this.shapes = new Cells[this.shapeCount];
			for (int i = 0; i < this.shapeCount; ++i) {
				byte cellCount = dis.readByte();
				this.shapes[i] = new Cells(cellCount);
				Cells cdsb = this.shapes[i];
				for (int j = 0; j < cdsb.size; ++j) {
					cdsb.kinds[j] = dis.readByte();
					cdsb.xPositions[j] = dis.readShort();
					cdsb.flags[j] = dis.readByte();
					cdsb.yPositions[j] = dis.readShort();
					cdsb.timers[j] = dis.readShort();
				}
				cdsb.active = dis.readBoolean();
				if (cdsb.active) {
					cdsb.hitBox.setX((short) dis.readShort());
					cdsb.hitBox.setY((short) dis.readShort());
					cdsb.hitBox.setWidth((short) dis.readShort());
					cdsb.hitBox.setHeight((short) dis.readShort());
				}
				cdsb.drawBox.setX((short) dis.readShort());
				cdsb.drawBox.setY((short) dis.readShort());
				cdsb.drawBox.setWidth((short) dis.readShort());
				cdsb.drawBox.setHeight((short) dis.readShort());
			}
			
			this.modeA = dis.readByte();
			this.modeB = dis.readByte();
			
			this.pathCount = dis.readShort();
			this.paths = new Sequence[this.pathCount];
			for (int i = 0; i < this.pathCount; i++) {
				byte frameCount = dis.readByte();
				this.paths[i] = new Sequence(frameCount);
				Sequence path = this.paths[i];
				for (int j = 0; j < path.getFrameCount(); j++) {
					path.frames[j] = dis.readShort();
				}
				path.speed = dis.readByte();
				path.paused = dis.readBoolean();
			}
			dis.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public MapData() {
		this.shapeCount = 0;
	}
}
