/*
 * Draws a token at a pocket position read from StageLoader.pocketXY, which holds x,y pairs
 * selected by index. Type 0 draws an animated sprite and type 1 a static icon; setContent fills
 * whichever of the two fields matches the object's runtime class. While moving is set, the sprite
 * is put on sequence 1 and done is set once that sequence finishes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Token {
private byte layer;
private byte index;
private byte type;
private boolean moving;
private Sprite sprite;
private Image icon;
private boolean done;

public boolean isDone(){return done;}

public void setContent(Object obj){
	if(obj instanceof Sprite)
		sprite=(Sprite)obj;
	if(obj instanceof Image)
		icon=(Image)obj;
}

public void draw(Graphics g){
	switch(type){
	case 0:
		if(sprite!=null){
			if(moving){
				sprite.setSequenceIndex(1);
				// done is set together with clearing moving, and nothing in this class clears done
				// again.
				if(sprite.isFinished()){
					moving=false;
					done=true;
				}
			}
			sprite.update();
			// Entries index*2 and index*2+1 are the pocket's x and y; the sprite is drawn 4 pixels
			// left and 2 pixels down from that point.
			sprite.draw(g,GameScreen.mapOffsetX+StageLoader.pocketXY[index*2]-4,
					GameScreen.mapOffsetY+StageLoader.pocketXY[index*2+1]+2);
		}
		break;
	case 1:
		if(icon!=null){
			GraphicsUtil.drawImage(g,icon,GameScreen.mapOffsetX+
					StageLoader.pocketXY[index*2]-7,GameScreen.mapOffsetY+
					StageLoader.pocketXY[index*2+1]-6,0);
		}
		break;
	}
}

public byte getLayer(){return layer;}
public void setLayer(byte v){layer=v;}
public byte getIndex(){return index;}
public void setIndex(byte v){index=v;}
public byte getType(){return type;}
public void setType(byte v){type=v;}
public boolean isMoving(){return moving;}
public void setMoving(boolean v){moving=v;}
}
