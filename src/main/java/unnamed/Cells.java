/*
 * Holds parallel per-cell arrays, each of length size (group, rect index, transform, x and y
 * offset), plus fixed default hit and draw boxes; every entry starts at zero and the object starts
 * inactive.
 */
package unnamed;

public class Cells {
public int size;
public byte[] groupIndexes;
public short[] rectIndexes;
public byte[] transforms;
public short[] xOffsets;
public short[] yOffsets;
public Rect hitBox;
public Rect drawBox;
public boolean active;

public Cells(int c){
	size=c;
	groupIndexes=new byte[size];
	rectIndexes=new short[size];
	transforms=new byte[size];
	xOffsets=new short[size];
	yOffsets=new short[size];
	hitBox=new Rect(0,-20,15,15);
	drawBox=new Rect(-3,-25,20,20);
	active=false;
}
}
