/*
 * Shows a message panel that opens vertically around its centre line, keeps its text on screen for
 * a number of frames, then closes. The factories build either a one-line panel (kind 1) or a
 * multi-line panel (kind 2), and createWrapped switches to the multi-line form when the text is
 * too wide. draw must be called once per frame: it advances the static elapsed counter and hands
 * off to drawStep, which sets forward to false once the hold time has passed and sets finished
 * after the panel has closed. tick and elapsed are static, so two bubbles drawn in the same frame
 * would both advance them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bubble {
public static Vector bubbles=new Vector();
public static Bubble active;
public static Image tailImage;
/**
 * Counts the frames the panel has been fully open; reset() clears it along with elapsed.
 */
public static int tick;
/**
 * Counts the frames since the current opening or closing phase began; it is compared against
 * radius in drawStep.
 */
public static int elapsed;
private String text;
private String[] lines;
private int top;
private int size;
private int radius;
public boolean finished;
private boolean forward;
private int hold;
private byte speed;
private byte repeat;
private byte kind;
private static boolean paused;

private Bubble(){}

public static void addBubble(Bubble b){
	bubbles.addElement(b);
}

public static Bubble createWrapped(String txt){
	// text wider than the screen is split into several lines
	if(GameScreen.font12.getStringWidth(txt)>GameScreen.screenWidth-20)
		return createList(TextUtil.wrapByMetrics(txt,GameScreen.screenWidth-20,
				'\n',GameScreen.font12));
	Bubble b=new Bubble();
	b.text=txt;
	b.forward=true;
	b.finished=false;
	b.hold=15;
	b.speed=2;
	b.repeat=1;
	// Centres the 35-pixel panel, then lifts it 5 pixels; for example, a screenHeight of 320 gives
	// (285>>1)-5 = 137.
	b.top=((GameScreen.screenHeight-35)>>1)-5;
	b.setSize(35);
	b.kind=1;
	return b;
}

public static Bubble createSingle(String txt){
	Bubble b=new Bubble();
	b.text=txt;
	b.forward=true;
	b.finished=false;
	b.hold=15;
	b.speed=2;
	b.repeat=1;
	b.top=((GameScreen.screenHeight-35)>>1)-5;
	b.setSize(35);
	b.kind=1;
	return b;
}

public static Bubble createList(String[] arr){
	Bubble b=new Bubble();
	b.lines=arr;
	b.forward=true;
	b.finished=false;
	b.hold=20;
	b.speed=16;
	b.repeat=3;
	b.top=((GameScreen.screenHeight-71)>>1);
	b.setSize(71);
	b.kind=2;
	return b;
}

public void setSize(int v){
	size=v;
	// Half the panel height, rounded down: 35 gives 17 and 71 gives 35. drawStep's clip band grows
	// to at most 1+2*radius rows.
	radius=(size-1)>>1;
}

public boolean isFinished(){return finished;}

public void draw(Graphics g){
	if(!finished)
		forward=drawStep(g,text,hold,++elapsed,speed,forward);
}

private void reset(){elapsed=0;tick=0;}

// Opens (forward) or closes the panel vertically around its centre line;
// once fully open the text is shown for "hold" frames.
private boolean drawStep(Graphics g, String txt, int hold, int ticks, int interval, boolean forward){
	// Clamps the phase at radius; a closing panel that has run past radius is marked finished.
	// Opening kind 1 with speed 2 reaches full size at tick 9, because 18 is clamped to 17.
	if(ticks>radius){
		ticks=radius;
		if(!forward){
			reset();
			paused=false;
			finished=true;
		}
	}
	int openRadius=0;
	if(forward)
		openRadius=ticks*interval;
	else
		openRadius=radius-ticks*interval;
	// A negative radius makes h 0, so nothing is drawn. For example, kind 2 closing at tick 3
	// gives 35-48 = -13, and the panel stays invisible until elapsed passes 35.
	if(openRadius<0)
		openRadius=-1;
	if(openRadius>radius)
		openRadius=radius;
	int h=1+(openRadius<<1);
	if(openRadius<0)
		h=0;
	// The clip is a band of h rows centred on top+radius; subtracting the translate origin turns
	// the y value into translated coordinates.
	GraphicsUtil.setClip(g,GameScreen.mapOffsetX,top+radius-openRadius-
			GraphicsUtil.getOriginY(g),GameScreen.screenWidth,h);
	if(tailImage!=null){
		for(int i=0;i<repeat;i++)
			GraphicsUtil.drawImage(g,tailImage,GameScreen.mapOffsetX,
					top-GraphicsUtil.getOriginY(g)+i*tailImage.getHeight(),0);
	}else{
		if(kind == 1){
			GraphicsUtil.setColor(g,0);
			GraphicsUtil.fillRect(g,GameScreen.mapOffsetX,top-
					GraphicsUtil.getOriginY(g),LayoutConstants.tableSize[0],
					LayoutConstants.tableSize[1]);
		}
		if(kind == 2){
			g.setColor(0);
			GraphicsUtil.fillRect(g,0,top-GraphicsUtil.getOriginY(g),
					GameScreen.screenWidth,10+20*lines.length);
		}
	}
	GraphicsUtil.resetClip(g);
	// The text appears only while the panel is fully open. The closing formula drops below radius
	// from its first tick, so the text is never drawn during closing.
	if(openRadius>=radius && !paused){
		tick++;
		if(tick>=hold){
			reset();
			// Returning false is stored by draw into forward, which starts the closing phase from
			// a freshly reset elapsed.
			return false;
		}
		switch(kind){
		case 1:
			GameScreen.font12.drawString(txt,g,GameScreen.mapOffsetX+((
					LayoutConstants.tableSize[0]-GameScreen.font12.
					getStringWidth(txt))>>1),top-GraphicsUtil.getOriginY(g)+10,
					0xffffff,0);
			break;
		case 2:
			if(lines!=null){
				for(int i=0;i<lines.length;i++){
					int w=GameScreen.font12.getStringWidth(lines[i]);
					GameScreen.font12.drawString(lines[i],g,GameScreen.mapOffsetX+
							((LayoutConstants.tableSize[0]-w)>>1),top-
							GraphicsUtil.getOriginY(g)+10+20*i,0xffffff,
							0);
				}
			}
			break;
		}
	}
	return forward;
}
}
