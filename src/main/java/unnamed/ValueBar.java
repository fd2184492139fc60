/*
 * Slides a sprite horizontally from x to targetX at 5 pixels per frame, advancing its animation
 * only while it is moving. Each draw renders the sprite first and then steps its position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ValueBar {
private int x;
private int y;
private Sprite sprite;
private boolean animating;
private int targetX;

private ValueBar(){}

public static ValueBar create(int x,int y,int targetX,Sprite sprite){
	ValueBar bar=new ValueBar();
	bar.sprite=sprite;
	bar.sprite.ticksPerFrame=2;
	bar.x=x;
	bar.y=y;
	bar.targetX=targetX;
	bar.animating=true;
	// Sequence 10 is used when moving left; anything else, including starting exactly on the
	// target, uses 11.
	if(bar.x>bar.targetX)
		bar.sprite.setSequenceIndex(10);
	else
		bar.sprite.setSequenceIndex(11);
	return bar;
}

public void draw(Graphics g){
	if(sprite!=null){
		if(animating)
			sprite.update();
		sprite.draw(g,x,y);
	}
	step();
}

// moves x towards targetX by 5 per frame
private void step(){
	if(animating){
		if(x>targetX)
			x=FixedMath.max(x-=5,targetX);
		else
			x=FixedMath.min(x+=5,targetX);
		if(x==targetX)
			animating=false;
	}
}
}
