/*
 * Loads a table of 1-bit square glyphs keyed by one-character strings and draws text pixel by
 * pixel with them. Text runs horizontally or vertically, either in one colour, in a vertical
 * colour gradient per glyph, or with a one-pixel outline. Printable ASCII advances by a narrow
 * width and every other character by the full glyph size, and getCharWidth and getStringWidth
 * compute the same horizontal advance as drawString. loadFont must run before any draw or lookup,
 * because the glyph table is created there.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class BitmapFont {
	private int glyphSize;
	private Hashtable glyphs;
	private byte spacingX, spacingY;

	/**
	 * Reads the resource as one byte giving the bytes stored per glyph, an int glyph count, then
	 * for each glyph a modified-UTF-8 key string followed by exactly that many bitmap bytes.
	 */
	public void loadFont(String file) throws IOException {
		InputStream inputstream = (file + "").getClass().getResourceAsStream(file);
		DataInputStream datainputstream = new DataInputStream(inputstream);
		byte base_size = datainputstream.readByte();
		// Half the per-glyph byte count is the square's side in pixels. For example, 32 bytes
		// gives a 16-pixel glyph stored as 16 rows of 2 bytes, which matches bytes_per_row in the
		// draw methods.
		glyphSize = base_size >> 1;
		int charCount = datainputstream.readInt();
		byte[][] glyphTempData = new byte[charCount][base_size];
		glyphs = new Hashtable(charCount);
		for (int i = 0; i < charCount; i++) {
			String c = datainputstream.readUTF();
			for (int j = 0; j < glyphTempData[i].length; j++) {
				glyphTempData[i][j] = datainputstream.readByte();
			}
			glyphs.put(c, glyphTempData[i]);
		}

		datainputstream.close();
		datainputstream = null;
		glyphTempData = null;
	}

	public void setSpacing(int x, int y) {
		spacingX = (byte) x;
		spacingY = (byte) y;
	}

	/**
	 * Characters 33 to 126 take half the glyph size plus 3; space, control and non-ASCII
	 * characters take the full glyph size. With glyphSize 16 and spacingX 1, 'A' measures 12 and a
	 * space measures 17.
	 */
	public int getCharWidth(char ch) {
		if (ch < 33 || ch > 126) {
			return glyphSize + spacingX;
		} else {
			return (glyphSize >> 1) + 3 + spacingX;
		}
	}

	public int getStringWidth(String str) {
		int width = 0;
		for (int i = 0; i < str.length(); i++) {
			width += getCharWidth(str.charAt(i));
		}

		return width;
	}

	/**
	 * Interpolates each channel linearly from c1 at idx 0 to c2 at idx equal to maxidx, with
	 * integer truncation. For example, red 0xFF0000 to blue 0x0000FF at idx 8 of 16 gives
	 * 0x80007F. A maxidx of 0 throws ArithmeticException.
	 */
	private static int blendColor(int idx, int maxidx, int c1, int c2) {
		int c1r[] = unpackRgb(c1);
		int c2r[] = unpackRgb(c2);

		int drc = c2r[0] - c1r[0];
		int dgc = c2r[1] - c1r[1];
		int dbc = c2r[2] - c1r[2];
		int r = c1r[0] + (drc * idx / maxidx);
		int g = c1r[1] + (dgc * idx / maxidx);
		int b = c1r[2] + (dbc * idx / maxidx);
		return packRgb(r, g, b);
	}

	private static int packRgb(int r, int g, int b) {
		return ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
	}

	private static int[] unpackRgb(int rgb) {
		int[] ret = new int[3];
		ret[0] = (rgb & 0x00ff0000) >> 16;
		ret[1] = (rgb & 0x0000ff00) >> 8;
		ret[2] = rgb & 0x000000ff;
		return ret;
	}

	/**
	 * Returns null for a character with no glyph; the draw methods then call drawBlank but still
	 * advance the pen.
	 */
	private byte[] getGlyph(Object obj) {
		if (glyphs.containsKey(obj)) {
			return (byte[]) glyphs.get(obj);
		} else {
			return null;
		}
	}

	public void drawString(String s, Graphics g, int x, int y, int c, int trans) {
		int currentx = x;
		int currenty = y;
		// trans 0 advances along x using spacingX and trans 1 along y using spacingY; any other
		// value draws nothing.
		switch (trans) {
			case 0: {
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) >= 33 && s.charAt(i) <= 126) {
						drawGlyph(getGlyph(s.substring(i, i + 1)), g, currentx, currenty, c);
						currentx += (glyphSize >> 1) + 3 + spacingX;
					} else {
						drawGlyph(getGlyph(s.substring(i, i + 1)), g, currentx, currenty, c);
						currentx += glyphSize + spacingX;
					}
				}

				break;
			}

			case 1: {
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) >= 33 && s.charAt(i) <= 126) {
						drawGlyph(getGlyph(s.substring(i, i + 1)), g, currentx, currenty, c);
						currenty += (glyphSize >> 1) + 3 + spacingY;
					} else {
						drawGlyph(getGlyph(s.substring(i, i + 1)), g, currentx, currenty, c);
						currenty += glyphSize + spacingY;
					}
				}

				break;
			}
		}
	}

	/**
	 * c is the row count over which the gradient runs from c1 to c2. -1 picks the glyph size plus
	 * the spacing for the direction. Rows beyond c extrapolate past c2 before packRgb masks each
	 * channel.
	 */
	public void drawStringSpaced(String s, Graphics g, int x, int y, int c, int trans, int c1, int c2, int bg) {
		int currentx = x;
		int currenty = y;
		if (c == -1) {
			switch (trans) {
				case 0:
					c = glyphSize + spacingX;
					break;

				case 1:
					c = glyphSize + spacingY;
					break;
			}
		}
		switch (trans) {
			case 0: {
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) >= 33 && s.charAt(i) <= 126) {
						drawGlyphGradient(getGlyph(s.substring(i, i + 1)), g, currentx, currenty, c, c1, c2);
						currentx += (glyphSize >> 1) + 3 + spacingX;
					} else {
						drawGlyphGradient(getGlyph(s.substring(i, i + 1)), g, currentx, currenty, c, c1, c2);
						currentx += glyphSize + spacingX;
					}
				}

				break;
			}

			case 1: {
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) >= 33 && s.charAt(i) <= 126) {
						drawGlyphGradient(getGlyph(s.substring(i, i + 1)), g, currentx, currenty, c, c1, c2);
						currenty += (glyphSize >> 1) + 3 + spacingY;
					} else {
						drawGlyphGradient(getGlyph(s.substring(i, i + 1)), g, currentx, currenty, c, c1, c2);
						currenty += glyphSize + spacingY;
					}
				}

				break;
			}
		}
	}

	/**
	 * Stamps each glyph four times in bg, offset one pixel left, right, up and down, then once in
	 * c on top. It advances a fixed glyphSize per character, without spacing or the narrow ASCII
	 * width.
	 */
	public void drawOutlined(String s, Graphics g, int x, int y, int c, int bg) {
		byte currentGlyph[] = null;
		for (int i = 0; i < s.length(); i++) {
			currentGlyph = getGlyph(s.substring(i, i + 1));
			drawGlyph(currentGlyph, g, x + i * glyphSize + 1, y, bg);
			drawGlyph(currentGlyph, g, x + i * glyphSize - 1, y, bg);
			drawGlyph(currentGlyph, g, x + i * glyphSize, y + 1, bg);
			drawGlyph(currentGlyph, g, x + i * glyphSize, y - 1, bg);
			drawGlyph(currentGlyph, g, x + i * glyphSize, y, c);
		}

		currentGlyph = null;
	}

	private void drawGlyphGradient(byte glyph[], Graphics g, int x, int y, int height, int c1, int c2) {
		if (glyph != null) {
			// Each glyph row takes whole bytes: a 12-pixel side needs (11 / 8) + 1 = 2 bytes, and
			// rows are stored one after another.
			int bytes_per_row = (glyphSize - 1) / 8 + 1;
			for (int vert = 0; vert < glyphSize; vert++) {
				g.setColor(blendColor(vert, height, c1, c2));
				for (int horz = 0; horz < bytes_per_row; horz++) {
					for (int bit = 0; bit < 8; bit++) {
						// Shift binds tighter than &, so this tests bit 7 - bit of the byte; the
						// most significant bit is the leftmost pixel.
						if ((glyph[vert * bytes_per_row + horz] & 128 >> bit) != 0) {
							g.drawLine(x + horz * 8 + bit, y + vert, x + horz * 8 + bit, y + vert);
						}
					}

				}

			}

		} else {
			drawBlank(g, x, y);
		}
	}

	/**
	 * Marks a missing glyph with a white square only when Logger.debugEnabled is set; otherwise
	 * the cell stays empty.
	 */
	private void drawBlank(Graphics g, int x, int y) {
		if (Logger.debugEnabled) {
			g.setColor(0xffffff);
			g.fillRect(x, y, glyphSize, glyphSize);
		}
	}

	private void drawGlyph(byte[] glyph, Graphics g, int x, int y, int col) {
		if (glyph != null) {
			g.setColor(col);
			int bytes_per_row = (glyphSize - 1) / 8 + 1;
			for (int vert = 0; vert < glyphSize; vert++) {
				for (int horz = 0; horz < bytes_per_row; horz++) {
					for (int bit = 0; bit < 8; bit++) {
						if ((glyph[vert * bytes_per_row + horz] & 128 >> bit) != 0) {
							g.drawLine(x + horz * 8 + bit, y + vert, x + horz * 8 + bit, y + vert);
						}
					}

				}

			}

		} else {
			drawBlank(g, x, y);
		}
	}
}
