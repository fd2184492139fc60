package unnamed;

import javax.microedition.lcdui.Graphics;

public class ValueBar {
private int value;
private int y;
private Sprite panel;
private boolean animating;
private int goal;

private ValueBar(){}

public static ValueBar create(int v,int y,int goalVal,Sprite sprite){
	ValueBar bar=new ValueBar();
	bar.panel=sprite;
	bar.panel.ticksPerFrame=2;
	bar.value=v;
	bar.y=y;
	bar.goal=goalVal;
	bar.animating=true;
	if(bar.value>bar.goal)
		bar.panel.setSequenceIndex(10);
	else
		bar.panel.setSequenceIndex(11);
	return bar;
}

public void draw(Graphics g){
	if(panel!=null){
		if(animating)
			panel.update();
		panel.draw(g,value,y);
	}
	step();
}

// moves value towards goal by 5 per frame
private void step(){
	if(animating){
		if(value>goal)
			value=FixedMath.max(value-=5,goal);
		else
			value=FixedMath.min(value+=5,goal);
		if(value==goal)
			animating=false;
	}
}
}
