package unnamed;

public class Cells {
public int size;
public byte[] kinds;
public short[] xPositions;
public byte[] flags;
public short[] yPositions;
public short[] timers;
public Rect hitBox;
public Rect drawBox;
public boolean active;

public Cells(int c){
	size=c;
	kinds=new byte[size];
	xPositions=new short[size];
	flags=new byte[size];
	yPositions=new short[size];
	timers=new short[size];
	hitBox=new Rect(0,-20,15,15);
	drawBox=new Rect(-3,-25,20,20);
	active=false;
}
}
