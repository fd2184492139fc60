package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ball {
	private int ballType;
	private int x, y, scale;
	private Image image;
	private int cushions, fouls, streak, maxStreak;
	private int kind;
	private int lastValue;
	private int mark = 0;
	private int group, total;

	public Ball(int displayType, int x, int y, int pocketCount) {
		this.ballType = 0xfefe;
		this.x = x;
		this.y = y;
		this.scale = pocketCount;
	}

	public void setImage(Image img) {
		this.image = img;
	}

	public void clearImage() {
		this.image = null;
	}

	public void draw(Graphics g) {
		if (image != null) {
			GraphicsUtil.drawImageTransformed(g, image, x, y, scale, 0);
		}
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getImageWidth() {
		if (image != null) {
			return image.getWidth();
		}
		return 0;
	}

	public void setBallType(int type) {
		this.ballType = type;
	}

	public int getBallType() {
		return this.ballType;
	}

	public String getBallName() {
		if (kind == 8) {
			return "\u9ed1\u7403";
		}
		switch (ballType) {
			case 0xfe00:
				return "\u82b1\u7403";
			case 256:
				return "\u9ed1\u7403";
			case 254:
				return "\u5168\u7403";
			default:
				return "\u4efb\u610f\u7403";
		}
	}

	public void addTotal(int amount) {
		this.cushions += amount;
	}

	public void addCushions(int amount) {
		this.fouls += amount;
	}

	public void addFouls(int amount) {
		this.streak += amount;
		if (streak > maxStreak) {
			maxStreak = streak;
		}
	}

	public int getCushions() {
		return this.cushions;
	}

	public int getFouls() {
		return this.fouls;
	}

	public int getStreak() {
		return this.streak;
	}

	public void resetStreak() {
		this.streak = 0;
	}

	public int getMaxStreak() {
		return this.maxStreak;
	}

	public void setKind(int value) {
		this.kind = value;
	}

	public int getKind() {
		return this.kind;
	}

	public void reset() {
		cushions = fouls = streak = maxStreak = kind = 0;
		lastValue = 0;
		ballType = 0xfefe;
	}

	public void resetMarks() {
		mark = total = 0;
	}

	public void setGroup(int value) {
		this.group = value;
	}

	public void addStreak(int amount) {
		total += amount;
	}

	public int getTotal() {
		return this.total;
	}

	public void setLastValue(int value) {
		this.lastValue = value;
	}

	public int getLastValue() {
		return this.lastValue;
	}

	public void setMark(int value) {
		this.mark = value;
	}

	public int getMark() {
		return this.mark;
	}
}
