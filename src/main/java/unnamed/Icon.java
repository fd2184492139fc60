/*
 * Holds an image and an x and y position, and draws the image at that position through
 * GraphicsUtil.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Icon {
	private Image image;
	private int x, y;

	public Icon() {
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setX(int value) {
		this.x = value;
	}

	public int getX() {
		return x;
	}

	public void setY(int value) {
		this.y = value;
	}

	public void draw(Graphics g) {
		GraphicsUtil.drawImage(g, image, x, y, 0);
	}
}
