/*
 * Stores a rectangle's position and size as shorts. The int constructor narrows by cast, so a
 * value outside -32768 to 32767 wraps; for example, 40000 becomes -25536.
 */
package unnamed;

public class Rect {
	private short x;
	private short y;
	private short width;
	private short height;

	public Rect() {
		this(0, 0, 0, 0);
	}

	public Rect(int x, int y, int width, int height) {
		this.x = (short) x;
		this.y = (short) y;
		this.width = (short) width;
		this.height = (short) height;
	}

	public short getX() {
		return x;
	}

	public void setX(short x) {
		this.x = x;
	}

	public short getY() {
		return y;
	}

	public void setY(short y) {
		this.y = y;
	}

	public short getWidth() {
		return width;
	}

	public void setWidth(short width) {
		this.width = width;
	}

	public short getHeight() {
		return height;
	}

	public void setHeight(short height) {
		this.height = height;
	}

}
