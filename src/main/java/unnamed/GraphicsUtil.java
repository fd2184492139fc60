/*
 * Provides static drawing helpers over MIDP Graphics: null-tolerant image draws, frame-strip
 * slicing through clipping, anti-aliased lines and circles built from per-pixel drawRGB calls, a
 * pulsing colour blend and digit text drawn from a glyph strip. Several helpers restore the clip
 * with resetClip, which uses the size stored by setClipSize, so setClipSize has to be called
 * before they draw. phase is the input that blendColor reads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil {
public static int phase;
private static int clipWidth,clipHeight;
public static Image cachedFill=null;
public static boolean enabled=false;
static int[] pixel=new int[2];
static int[] rowBuffer=new int[32768];

public static void setClipSize(int w,int h){clipWidth=w;clipHeight=h;}

public static void drawImage(Graphics g,Image img,int x,int y,int anc){
	if(img!=null)
		g.drawImage(img,x,y,anc);
}

public static void drawLine(Graphics g,int x1,int y1,int x2,int y2){
	g.drawLine(x1,y1,x2,y2);
}

public static void drawRoundRect(Graphics g,int x,int y,int w,int h,int rw,
		int rh){
	g.drawRoundRect(x,y,w,h,rw,rh);
}

public static void fillRect(Graphics g,int x,int y,int w,int h){
	g.fillRect(x,y,w,h);
}

// the translucent image is built once and reused until clearCache()
public static void fillTranslucentRect(Graphics g,int x,int y,int w,int h,
		int col24,int alpha8){
	// Once built, the cached image ignores later sizes, colours and alphas until clearCache is
	// called.
	if(cachedFill==null){
		int[] pixels=new int[w*h];
		for(int i=0;i<pixels.length;i++)
			pixels[i]=alpha8<<24|col24;
		cachedFill=Image.createRGBImage(pixels,w,h,true);
	}
	g.drawImage(cachedFill,x,y,0);
}

public static void clearCache(){cachedFill=null;}

public static void drawImageTransformed(Graphics g,Image img,int x,int y,int
		transform,int anc){
	drawImageRegion(g,img,0,0,img.getWidth(),img.getHeight(),transform,x,y,anc);
}

public static void drawText(Graphics g,String s,int x,int y,int c){
	g.drawString(s,x,y,c);
}

public static void setColor(Graphics g,int c){g.setColor(c);}

public static void setClip(Graphics g,int x,int y,int w,int h){
	g.setClip(x,y,w,h);
}

public static int getOriginY(Graphics g){return g.getTranslateY();}

public static void drawImageRegion(Graphics g,Image img,int sx,int sy,int sw,int sh,
		int transform,int dx,int dy,int anc){
	if(img!=null){
		if((sw-sx)<=img.getWidth()&&(sh-sy)<=img.getHeight()){
			g.drawRegion(img,sx,sy,sw,sh,transform,dx,dy,0);
		}
	}
}

public static int drawVerticalFrame(Graphics g,Image img,int x,int y,int frame,int
		frames){
	// Frames are stacked vertically: the clip is one frame tall and the image is shifted up by
	// h*frame. For example, a 60-pixel image with 3 frames gives h = 20, and frame 2 is drawn at
	// y-40.
	int h=img.getHeight()/frames;
	g.setClip(x,y,img.getWidth(),h);
	g.drawImage(img,x,y-h*frame,0);
	resetClip(g);
	return h;
}

public static void drawHorizontalFrame(Graphics g,Image img,int x,int y,int frame,int
		frames){
	int w=img.getWidth()/frames;
	g.setClip(x,y,w,img.getHeight());
	g.drawImage(img,x-w*frame,y,0);
	resetClip(g);
}

/**
 * Restores a full-screen clip starting at the current translated origin.
 */
public static void resetClip(Graphics g){g.setClip(0,0,clipWidth,clipHeight);}

// pulses between c1 and c2 following the current phase
public static int blendColor(int period,int c1,int c2){
	// t ranges from 0 to 255; the shift by 12 means a sine magnitude of 4096 maps to 255. Each
	// channel then moves from c1 toward c2 by t/256, so with c1 = 0x000000, c2 = 0xFF0000 and t =
	// 255, red is (255*255)>>8 = 254.
	int t=(FixedMath.abs(FixedMath.sinFixed((phase%period)*4096/period))*255)>>
			12;
	int r1=(c1>>16)&0xff;
	int g1=(c1>>8)&0xff;
	int b1=c1&0xff;
	int r2=((c2>>16)&0xff)-r1;
	int g2=((c2>>8)&0xff)-g1;
	int b2=(c2&0xff)-b1;
	return ((r1+((r2*t)>>8)&0xff)<<16)|((g1+((g2*t)>>8)&0xff)<<8)|(b1+((b2*t)
			>>8)&0xff);
}

public static void clearScreen(Graphics g,int color){
	g.setColor(color);
	// Undoes any translation so the fill covers the whole screen; the translation stays at zero
	// afterwards.
	g.translate(-g.getTranslateX(),-g.getTranslateY());
	g.setClip(0,0,clipWidth,clipHeight);
	g.fillRect(0,0,clipWidth,clipHeight);
}

public static void drawSolidLine(Graphics g,int x1,int y1,int x2,int y2,int col24){
	drawSmoothLine(g,x1,y1,x2,y2,col24,255,255,false);
}

// Anti-aliased line in 16.16 fixed point; alpha fades from a1 to a2.
public static void drawSmoothLine(Graphics g,int x1,int y1,int x2,int y2,int col24,
		int a1,int a2,boolean skipOdd){
	int dx=x2-x1;
	int dy=y2-y1;
	int i=0;
	// Steps one pixel at a time along the longer axis while tracking the other coordinate in 16.16
	// fixed point, so every step writes a two-pixel block across the line.
	if(FixedMath.abs(dx)>FixedMath.abs(dy)){
		// Swaps the endpoints so the loop always runs upward; the alphas are swapped too, so the
		// fade stays tied to its endpoint.
		if(x2<x1){
			int tx=x1;x1=x2;x2=tx;
			int ty=y1;y1=y2;y2=ty;
			int ta=a1;a1=a2;a2=ta;
		}
		int deltaX=x2-x1;
		int deltaY=y2-y1;
		int slope=0;
		if(deltaX!=0)
			slope=(deltaY<<16)/deltaX;
		int start=x1;
		int yValue=(y1<<16)+slope*(start-x1);
		// The minor coordinate starts one slope step ahead, and the loop excludes end.
		yValue+=slope;
		int end=x2;
		int alphaDelta=0;
		if(deltaX!=0)
			alphaDelta=((a2-a1)<<16)/deltaX;
		int alphaValue=a1<<16;
		int k=0;
		int[] pixels=new int[2];
		for(i=start;i<end;i++,yValue+=slope,alphaValue+=alphaDelta){
			k=yValue>>16;
			if(!inClip(g,i,k,1,2))continue;
			int frac=yValue&0xFFFF;
			// Splits the coverage between the two pixels: frac>>8 ranges from 0 to 256, and
			// multiplying it by alpha<<16 leaves the alpha in the top byte. For example, with a =
			// 255 and frac = 0x8000, 128*0xFF0000 gives alpha 0x7F on each pixel.
			pixels[0]=(((65536-frac)>>8)*alphaValue&~0xFFFFFF)|col24;
			pixels[1]=((frac>>8)*alphaValue&~0xFFFFFF)|col24;
			// With skipOdd set, only odd positions along the major axis are drawn, which gives a
			// dotted line.
			if((skipOdd)&&(i%2==1))
				g.drawRGB(pixels,0,1,i,k,1,2,true);
			if(!skipOdd)
				g.drawRGB(pixels,0,1,i,k,1,2,true);
		}
	}else{
		if(y2<y1){
			int tx=x1;x1=x2;x2=tx;
			int ty=y1;y1=y2;y2=ty;
			int ta=a1;a1=a2;a2=ta;
		}
		int deltaX=x2-x1;
		int deltaY=y2-y1;
		int slope=0;
		if(deltaY!=0)
			slope=(deltaX<<16)/deltaY;
		int start=y1;
		int xValue=(x1<<16)+slope*(start-y1);
		xValue+=slope;
		int end=y2;
		int alphaDelta=0;
		if(deltaY!=0)
			alphaDelta=((a2-a1)<<16)/deltaY;
		int alphaValue=a1<<16;
		int k=0;
		int[] pixels=new int[2];
		for(i=start;i<end;i++,xValue+=slope,alphaValue+=alphaDelta){
			k=xValue>>16;
			if(!inClip(g,k,i,2,1))continue;
			int frac=xValue&0xFFFF;
			pixels[0]=(((65536-frac)>>8)*alphaValue&~0xFFFFFF)|col24;
			pixels[1]=((frac>>8)*alphaValue&~0xFFFFFF)|col24;
			if((skipOdd)&&(i%2==1))
				g.drawRGB(pixels,0,2,k,i,2,1,true);
			if(!skipOdd)
				g.drawRGB(pixels,0,2,k,i,2,1,true);
		}
	}
}

// MicroEmulator's drawRGB throws for pixels off its screen image instead of clipping them
private static boolean inClip(Graphics g,int x,int y,int w,int h){
	// The whole 1x2 or 2x1 block must fit inside the current clip; a block that is partly outside
	// is skipped entirely.
	return x>=g.getClipX()&&y>=g.getClipY()&&x+w<=g.getClipX()+g.getClipWidth()&&y+h<=g.getClipY()+g.getClipHeight();
}

private static void drawPixel(Graphics g,int x,int y,int color,int alpha){
	pixel[0]=alpha<<24|color;
	g.drawRGB(pixel,0,1,x,y,1,1,true);
}

// anti-aliased circle outline, drawn symmetrically per octant
public static void drawGlowCircle(Graphics g,int cx,int cy,int radius,int col24,
		boolean skipOdd){
	// The four axis points are drawn at full alpha; the loop then walks one octant and mirrors
	// each step into all eight.
	int lastAlpha=0;
	int offset=radius;
	int diff=0;
	int[] arr=pixel;
	drawPixel(g,cx+offset,cy+diff,col24,255);
	drawPixel(g,cx-offset,cy+diff,col24,255);
	drawPixel(g,cx+diff,cy+offset,col24,255);
	drawPixel(g,cx+diff,cy-offset,col24,255);
	// The loop stops near 45 degrees, where offset meets diff.
	while(offset>diff+1){
		diff++;
		int s=radius*radius-diff*diff;
		// The low byte of isqrt(s<<16) serves as the fractional part of the edge position, and
		// alpha is its complement.
		int alpha=256-(FixedMath.isqrt(s<<16)&0xFF);
		// A drop in alpha means that fraction has wrapped, which shows the edge crossed a whole
		// pixel, so offset moves one pixel inward.
		if(alpha<lastAlpha)
			offset--;
		int inv=255-alpha;
		arr[0]=alpha<<24|col24;
		arr[1]=inv<<24|col24;
		g.drawRGB(arr,0,2,cx+offset-1,cy+diff,2,1,true);
		g.drawRGB(arr,0,2,cx+offset-1,cy-diff,2,1,true);
		g.drawRGB(arr,0,1,cx+diff,cy+offset-1,1,2,true);
		g.drawRGB(arr,0,1,cx-diff,cy+offset-1,1,2,true);
		arr[0]=inv<<24|col24;
		arr[1]=alpha<<24|col24;
		g.drawRGB(arr,0,2,cx-offset,cy+diff,2,1,true);
		g.drawRGB(arr,0,2,cx-offset,cy-diff,2,1,true);
		g.drawRGB(arr,0,1,cx+diff,cy-offset,1,2,true);
		g.drawRGB(arr,0,1,cx-diff,cy-offset,1,2,true);
		lastAlpha=alpha;
	}
}

// Draws digits from a horizontal glyph strip; '+' and '*' use the glyphs
// after '9'.
public static int drawSpriteText(Graphics g,Image img,String s,int x,int y,
		int align,int shiftX,int offset,int frames){
	int shift=0;
	if(img==null)
		return 0;
	// When shiftX is positive, the whole string moves left by 4 pixels per character.
	if(shiftX>0)
		shift=s.length()*4;
	int charWidth=img.getWidth()/frames;
	int i=0;
	while(i<s.length()){
		// A one-character string's hashCode equals its char code, so '+' (43) and '*' (42) map to
		// the two slots after '9'. For example, '3' with offset 0 shifts the strip left by 3 glyph
		// widths inside the clip.
		int ch=s.substring(i,i+1).hashCode();
		int drawX=charWidth*i+x;
		if(ch==43)
			ch=58;
		if(ch==42)
			ch=59;
		int charOffset=ch-48-offset;
		g.setClip(drawX-shift,y,charWidth,img.getHeight());
		drawImage(g,img,drawX-charOffset*charWidth-shift,y,0);
		i++;
	}
	resetClip(g);
	// Returns the glyph height; a null image draws nothing and returns 0.
	return img.getHeight();
}
}
