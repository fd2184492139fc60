/*
 * Keeps one image, drawn at a position with a transform, together with a type code, a kind, the
 * per-match counters artBalls, doubleHits, streak, maxStreak and matchScore, and the season-level
 * rank and total. reset clears the per-match state, while resetSeason clears only rank and total,
 * so amounts added through addTotal carry across calls to reset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ball {
	private int ballType;
	private int x, y, transform;
	private Image image;
	private int artBalls, doubleHits, streak, maxStreak;
	private int kind;
	private int matchScore;
	private int rank = 0;
	private int seasonTotal, total;

	/**
	 * Starts ballType at the same default code that reset restores.
	 */
	public Ball(int displayType, int x, int y, int transform) {
		this.ballType = 0xfefe;
		this.x = x;
		this.y = y;
		this.transform = transform;
	}

	public void setImage(Image img) {
		this.image = img;
	}

	public void clearImage() {
		this.image = null;
	}

	/**
	 * Draws nothing before setImage is called or after clearImage, so the object can exist without
	 * art.
	 */
	public void draw(Graphics g) {
		if (image != null) {
			GraphicsUtil.drawImageTransformed(g, image, x, y, transform, 0);
		}
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Returns 0 while no image is set, so callers can lay out around an empty slot.
	 */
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

	/**
	 * A kind of 8 takes precedence over ballType. Otherwise three ballType codes map to fixed
	 * labels, and any other code, including the default set by the constructor and reset, gets the
	 * fallback label.
	 */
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

	public void addArtBalls(int amount) {
		this.artBalls += amount;
	}

	public void addDoubleHits(int amount) {
		this.doubleHits += amount;
	}

	/**
	 * maxStreak keeps the highest value streak has reached. For example, after reaching 3, calling
	 * resetStreak and adding 2, streak is 2 and maxStreak stays 3.
	 */
	public void addStreak(int amount) {
		this.streak += amount;
		if (streak > maxStreak) {
			maxStreak = streak;
		}
	}

	public int getArtBalls() {
		return this.artBalls;
	}

	public int getDoubleHits() {
		return this.doubleHits;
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

	/**
	 * Clears only match-level state; rank and total survive until resetSeason.
	 */
	public void reset() {
		artBalls = doubleHits = streak = maxStreak = kind = 0;
		matchScore = 0;
		ballType = 0xfefe;
	}

	public void resetSeason() {
		rank = total = 0;
	}

	public void setSeasonTotal(int value) {
		this.seasonTotal = value;
	}

	public void addTotal(int amount) {
		total += amount;
	}

	public int getTotal() {
		return this.total;
	}

	public void setMatchScore(int value) {
		this.matchScore = value;
	}

	public int getMatchScore() {
		return this.matchScore;
	}

	public void setRank(int value) {
		this.rank = value;
	}

	public int getRank() {
		return this.rank;
	}
}
