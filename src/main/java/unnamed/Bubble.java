package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bubble {
public static Vector bubbles=new Vector();
public static Bubble active;
public static Image tailImage;
public static int tick;
public static int elapsed;
private String text;
private String[] lines;
private int left;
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
	if(GameScreen.font2.getStringWidth(txt)>GameScreen.screenWidth-20)
		return createList(TextUtil.wrapByMetrics(txt,GameScreen.screenWidth-20,
				(char)10,GameScreen.font2));
	Bubble b=new Bubble();
	b.text=txt;
	b.forward=true;
	b.finished=false;
	b.hold=15;
	b.speed=2;
	b.repeat=1;
	b.left=((GameScreen.screenHeight-35)>>1)-5;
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
	b.left=((GameScreen.screenHeight-35)>>1)-5;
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
	b.left=((GameScreen.screenHeight-71)>>1);
	b.setSize(71);
	b.kind=2;
	return b;
}

public void setSize(int v){
	size=v;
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
	int holdTime=0;
	if(ticks>radius){
		ticks=radius;
		if(!forward){
			reset();
			paused=false;
			finished=true;
		}
	}
	int diameter=0;
	if(forward)
		diameter=ticks*interval;
	else
		diameter=radius-ticks*interval;
	if(diameter<0)
		diameter=-1;
	if(diameter>radius)
		diameter=radius;
	int h=1+(diameter<<1);
	if(diameter<0)
		h=0;
	GraphicsUtil.setClip(g,GameScreen.mapOffsetX,left+radius-diameter-
			GraphicsUtil.getOriginY(g),GameScreen.screenWidth,h);
	if(tailImage!=null){
		for(int i=0;i<repeat;i++)
			GraphicsUtil.drawImage(g,tailImage,GameScreen.mapOffsetX,
					left-GraphicsUtil.getOriginY(g)+i*tailImage.getHeight(),0);
	}else{
		if(kind == 1){
			GraphicsUtil.setColor(g,0);
			GraphicsUtil.fillRect(g,GameScreen.mapOffsetX,left-
					GraphicsUtil.getOriginY(g),LayoutConstants.panelBounds[0],
					LayoutConstants.panelBounds[1]);
		}
		if(kind == 2){
			g.setColor(0);
			GraphicsUtil.fillRect(g,0,left-GraphicsUtil.getOriginY(g),
					GameScreen.screenWidth,10+20*lines.length);
		}
	}
	GraphicsUtil.resetClip(g);
	if(diameter>=radius && !paused){
		tick++;
		if(tick>=hold){
			reset();
			return false;
		}
		switch(kind){
		case 1:
			GameScreen.font2.drawString(txt,g,GameScreen.mapOffsetX+((
					LayoutConstants.panelBounds[0]-GameScreen.font2.
					getStringWidth(txt))>>1),left-GraphicsUtil.getOriginY(g)+10,
					(int)0xffffff,(int)0);
			break;
		case 2:
			if(lines!=null){
				for(int i=0;i<lines.length;i++){
					int w=GameScreen.font2.getStringWidth(lines[i]);
					GameScreen.font2.drawString(lines[i],g,GameScreen.mapOffsetX+
							((LayoutConstants.panelBounds[0]-w)>>1),left-
							GraphicsUtil.getOriginY(g)+10+20*i,(int)0xffffff,
							(int)0);
				}
			}
			break;
		}
	}
	return forward;
}
}
