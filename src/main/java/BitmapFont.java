/*
 * Draws ASCII text from pre-rendered PNG glyph strips, one strip per pixel size (9, 10, 12, 14,
 * 16, 18) and per colour variant. loadFont must run first, because it turns each per-size width
 * table into running offsets and loads the strip images. drawText turns an anchor into a top-left
 * origin using textWidth, stores the colour choice in the static useWhite and useBlack flags, and
 * passes the text to drawString. drawString walks the text, and drawChar clips to one glyph cell
 * and draws the strip shifted so that glyph lands in it. All state is static and shared by every
 * caller.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

	/**
	 * Advance widths in pixels for characters 33 to 126, indexed by character code minus 33; every
	 * size has its own table in this layout.
	 */
	public static byte[] widthsSize18 = { 5, 9, 10, 10, 17, 13, 4, 6, 6, 7, 11, 5, 7, 5, 5,
			10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 7, 7, 11, 11, 11, 11, 18, 13, 13,
			13, 13, 12, 11, 14, 13, 5, 10, 13, 11, 15, 13, 14, 12, 14, 13, 12, 11,
			13, 14, 17, 12, 13, 11, 6, 6, 6, 11, 11, 6, 10, 11, 10, 11, 11, 7, 11,
			11, 4, 6, 10, 5, 17, 11, 11, 11, 11, 7, 10, 6, 11, 11, 15, 11, 11, 9, 7,
			4, 7, 11 };

	public static byte[] widthsSize16 = { 4, 8, 9, 9, 16, 12, 4, 5, 5, 6, 9, 4, 5, 4, 5, 9,
			9, 9, 9, 9, 9, 9, 9, 9, 9, 6, 6, 9, 9, 9, 10, 16, 11, 12, 12, 12, 11, 10,
			12, 12, 4, 9, 12, 10, 13, 12, 12, 11, 12, 12, 11, 10, 12, 12, 15, 11, 11,
			9, 5, 5, 5, 9, 10, 5, 9, 10, 9, 10, 9, 6, 10, 10, 3, 4, 9, 4, 14, 10, 10,
			10, 10, 7, 9, 5, 10, 9, 13, 9, 9, 9, 6, 4, 6, 9 };

	public static byte[] widthsSize14 = { 4, 7, 8, 8, 10, 10, 3, 5, 5, 5, 8, 4, 5, 4, 5, 8,
			8, 8, 8, 8, 8, 8, 8, 8, 8, 4, 4, 8, 8, 8, 9, 14, 9, 10, 10, 10, 9, 9, 11,
			10, 4, 8, 10, 8, 13, 10, 11, 9, 11, 10, 9, 8, 10, 9, 13, 9, 10, 9, 5, 5,
			5, 8, 9, 5, 8, 9, 8, 9, 9, 5, 9, 9, 4, 4, 8, 4, 12, 9, 9, 9, 9, 7, 8, 5,
			9, 9, 11, 8, 7, 7, 5, 3, 5, 8 };

	public static byte[] widthsSize12 = { 3, 6, 8, 6, 9, 9, 3, 4, 5, 4, 7, 3, 4, 4, 4, 7, 6,
			7, 7, 7, 7, 7, 7, 7, 7, 3, 3, 7, 7, 7, 7, 12, 8, 8, 8, 8, 7, 6, 8, 8, 3,
			7, 8, 7, 10, 8, 9, 8, 9, 9, 8, 7, 8, 10, 12, 8, 9, 7, 4, 4, 4, 7, 8, 4,
			7, 7, 7, 7, 7, 5, 7, 7, 3, 4, 7, 3, 11, 7, 7, 7, 7, 5, 7, 5, 7, 8, 10,
			7, 8, 6, 6, 2, 6, 7 };

	public static byte[] widthsSize10 = { 3, 5, 7, 6, 9, 7, 2, 3, 3, 4, 6, 3, 3, 2, 4, 6, 4,
			6, 6, 6, 6, 6, 6, 6, 6, 2, 2, 6, 6, 6, 6, 11, 8, 6, 6, 6, 6, 5, 7, 6, 2,
			5, 6, 5, 8, 6, 7, 6, 7, 6, 6, 6, 6, 8, 9, 7, 6, 5, 3, 4, 3, 5, 7, 3, 6,
			6, 6, 6, 6, 4, 6, 6, 2, 4, 5, 2, 8, 6, 6, 6, 6, 4, 6, 4, 6, 7, 10, 6, 6,
			5, 4, 3, 5, 8 };

	public static byte[] widthsSize9 = { 2, 4, 8, 5, 10, 8, 2, 4, 4, 6, 6, 3, 5, 3, 5, 5, 4,
			5, 5, 6, 5, 5, 5, 5, 5, 2, 3, 6, 4, 6, 5, 9, 6, 5, 5, 5, 4, 4, 5, 5, 4,
			4, 5, 4, 6, 5, 6, 5, 6, 5, 6, 6, 5, 6, 6, 6, 6, 6, 4, 4, 4, 6, 6, 4, 5,
			5, 4, 5, 5, 4, 5, 4, 2, 4, 4, 2, 6, 4, 5, 5, 5, 4, 5, 5, 5, 5, 6, 4, 5,
			5, 6, 2, 6, 7 };

	/**
	 * Applied only to the x of the size-18 clip rectangle; at its default 0 that clip matches the
	 * other sizes.
	 */
	public static int leftShift;

	/**
	 * Added only to the size-18 clip width, so that cell can show pixels past the glyph's advance;
	 * the advance returned is unchanged.
	 */
	public static int widthPadding;

	/**
	 * Left edge of each glyph inside its size's strip image, filled by loadFont; null until then.
	 */
	public static short[] offsetsSize9;

	public static short[] offsetsSize10;

	public static short[] offsetsSize12;

	public static short[] offsetsSize14;

	public static short[] offsetsSize16;

	public static short[] offsetsSize18;

	/**
	 * Indexed 0 to 5 for sizes 9, 10, 12, 14, 16 and 18 in that order, matching the fixed indices
	 * in drawChar.
	 */
	public static Image[] blackImages;

	public static Image[] whiteImages;

	public static Image[] colorImages;

	public static int spaceWidth = 4;

	public static int tabWidth = 8 ;

	/**
	 * Colour for the current drawText call, read by drawChar: white wins over black, and neither
	 * selects the colour strip.
	 */
	public static boolean useWhite;

	public static boolean useBlack;

	public static void loadFont() {
		offsetsSize9 = new short[widthsSize9.length];
		offsetsSize10 = new short[widthsSize10.length];
		offsetsSize12 = new short[widthsSize12.length];
		offsetsSize14 = new short[widthsSize14.length];
		offsetsSize16 = new short[widthsSize16.length];
		offsetsSize18 = new short[widthsSize18.length];

		// Glyph 0 starts at the strip's left edge, and each later offset is the previous offset
		// plus the previous width; for size 9 the widths 2, 4 give offsets 0, 2, 6.
		offsetsSize9[0] = 0;
		offsetsSize10[0] = 0;
		offsetsSize12[0] = 0;
		offsetsSize14[0] = 0;
		offsetsSize16[0] = 0;
		offsetsSize18[0] = 0;

		try {
			// One loop, bounded by the size-12 table's length, fills all six tables; the empty
			// catch lets loading go on if an index fails.
			for (int index = 1; index < widthsSize12.length; ++index) {
				offsetsSize9[index] = (short) (offsetsSize9[index - 1] + widthsSize9[index - 1]);
				offsetsSize10[index] = (short) (offsetsSize10[index - 1] + widthsSize10[index - 1]);
				offsetsSize12[index] = (short) (offsetsSize12[index - 1] + widthsSize12[index - 1]);
				offsetsSize14[index] = (short) (offsetsSize14[index - 1] + widthsSize14[index - 1]);
				offsetsSize16[index] = (short) (offsetsSize16[index - 1] + widthsSize16[index - 1]);
				offsetsSize18[index] = (short) (offsetsSize18[index - 1] + widthsSize18[index - 1]);
			}
		} catch (Exception e) {
		}
		int[] sizes = { 9, 10, 12, 14, 16, 18 };
		try {
			colorImages = new Image[6];
			// size 18 is drawn in white or black only
			for (int index = 0; index < 5; ++index) {
				colorImages[index] = Image.createImage("/strip_" + sizes[index] + "_c.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each colour set has its own try, so a missing file stops only that set, and the slots
		// after the failing one stay null.
		try {
			whiteImages = new Image[6];
			for (int index = 0; index < sizes.length; ++index) {
				whiteImages[index] = Image.createImage("/strip_" + sizes[index] + "_w.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			blackImages = new Image[6];
			for (int index = 0; index < sizes.length; ++index) {
				blackImages[index] = Image.createImage("/strip_" + sizes[index] + "_b.png");
			}
		} catch (Exception e) {
			System.out.println("error in sfont create image");
			e.printStackTrace();
		}
	}

	/**
	 * Printable ASCII reads the size's width table, and space and tab use the fixed widths. Any
	 * other character or size gives 0. E.g. 'A' (65) is index 32, which is 13 at size 18.
	 */
	public static int advanceWidth(char ch, int size) {
		if (ch > 32 && ch < 127) {
			switch (size) {
			case 9:
				return widthsSize9[ch - 33];
			case 10:
				return widthsSize10[ch - 33];
			default:
				break;
			case 12:
				return widthsSize12[ch - 33];
			case 14:
				return widthsSize14[ch - 33];
			case 16:
				return widthsSize16[ch - 33];
			case 18:
				return widthsSize18[ch - 33];
			}
		} else if (ch == 32) {
			return spaceWidth;
		} else if (ch == 9) {
			return tabWidth;
		}

		return 0;
	}

	/**
	 * Sums advanceWidth over the characters, so it matches how far drawString moves; "A B" at size
	 * 18 is 13 + 4 + 13 = 30 pixels, and an empty string gives 0.
	 */
	public static int textWidth(String text, int size) {
		int width = 0;
		int length = text.length();

		for (int index = 0; index < length; ++index) {
			char ch = text.charAt(index);
			width += advanceWidth(ch, size);
		}

		return width;
	}

	public static void drawText(Graphics g, String text, int x, int y, int anchor, int size, boolean white,
			boolean black) {
		int horizontal = 0;
		int vertical = 0;
		// Flags are tested LEFT, then RIGHT, then HCENTER, so the first one set wins; with none
		// set, x stays as given, the same as LEFT.
		if ((anchor & Graphics.LEFT) != 0) {
			horizontal = 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			horizontal = 2;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			horizontal = 3;
		}

		// The size serves as the line height; BASELINE or no vertical flag keeps y as the top.
		if ((anchor & Graphics.TOP) != 0) {
			vertical = 1;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			vertical = 2;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			vertical = 3;
		}

		switch (horizontal) {
		case 1:
		default:
			break;
		case 2:
			// "A B" at size 18 anchored RIGHT at x 100 starts at 70, and at 85 with HCENTER.
			x -= textWidth(text, size);
			break;
		case 3:
			x -= textWidth(text, size) / 2;
		}

		switch (vertical) {
		case 1:
		default:
			break;
		case 2:
			y -= size;
			break;
		case 3:
			y -= size / 2;
		}

		// Colour reaches drawChar through static fields, so it stays set until the next drawText
		// call.
		useWhite = white;
		useBlack = black;
		drawString(g, text, x, y, size);
	}

	private static void drawString(Graphics g, String text, int x, int y, int size) {
		int cursor = x;
		int length = text.length();

		for (int index = 0; index < length; ++index) {
			char ch = text.charAt(index);
			cursor += drawChar(g, ch, cursor, y, size);
		}

		// Puts back a fixed 360 by 640 clip after the per-glyph clips, replacing whatever clip the
		// caller had.
		g.setClip(0, 0, 360, 640);
	}

	/**
	 * Clips to the glyph's cell, advance width wide and size tall, then draws the whole strip
	 * shifted left by the glyph's offset so only that glyph shows. E.g. '"' at size 9 has offset 2
	 * and width 4: the strip is drawn at x - 2 and its columns 2 to 5 fill the cell. Returns the
	 * advance for the cursor.
	 */
	private static int drawChar(Graphics g, char ch, int x, int y, int size) {
		if (ch > 32 && ch < 127) {
			switch (size) {
			case 9:
				g.setClip(x, y, widthsSize9[ch - 33], size);
				if (useWhite) {
					g.drawImage(whiteImages[0], x - offsetsSize9[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
					return widthsSize9[ch - 33];
				} else if (useBlack) {
					g.drawImage(blackImages[0], x - offsetsSize9[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(colorImages[0], x - offsetsSize9[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
				}

				return widthsSize9[ch - 33];
			case 10:
				g.setClip(x, y, widthsSize10[ch - 33], size);
				if (useWhite) {
					g.drawImage(whiteImages[1], x - offsetsSize10[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
					return widthsSize10[ch - 33];
				} else if (useBlack) {
					g.drawImage(blackImages[1], x - offsetsSize10[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(colorImages[1], x - offsetsSize10[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
				}

				return widthsSize10[ch - 33];
			default:
				break;
			case 12:
				g.setClip(x, y, widthsSize12[ch - 33], size);
				if (useWhite) {
					g.drawImage(whiteImages[2], x - offsetsSize12[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
					return widthsSize12[ch - 33];
				} else if (useBlack) {
					g.drawImage(blackImages[2], x - offsetsSize12[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(colorImages[2], x - offsetsSize12[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
				}

				return widthsSize12[ch - 33];
			case 14:
				g.setClip(x, y, widthsSize14[ch - 33], size);
				if (useWhite) {
					g.drawImage(whiteImages[3], x - offsetsSize14[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
					return widthsSize14[ch - 33];
				} else if (useBlack) {
					g.drawImage(blackImages[3], x - offsetsSize14[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(colorImages[3], x - offsetsSize14[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
				}

				return widthsSize14[ch - 33];
			case 16:
				g.setClip(x, y, widthsSize16[ch - 33], size);
				if (useWhite) {
					g.drawImage(whiteImages[4], x - offsetsSize16[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
					return widthsSize16[ch - 33];
				} else if (useBlack) {
					g.drawImage(blackImages[4], x - offsetsSize16[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(colorImages[4], x - offsetsSize16[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
				}

				return widthsSize16[ch - 33];
			case 18:
				// With neither flag set, size 18 draws nothing but still returns its advance.
				g.setClip(x + leftShift, y, widthsSize18[ch - 33] + widthPadding, size);
				if (useWhite) {
					g.drawImage(whiteImages[5], x - offsetsSize18[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
					return widthsSize18[ch - 33];
				} else if (useBlack) {
					g.drawImage(blackImages[5], x - offsetsSize18[ch - 33], y,
							Graphics.TOP | Graphics.LEFT);
				}

				return widthsSize18[ch - 33];
			}
		}

		// Characters outside 33 to 126 and unsupported sizes fall back to advanceWidth, so space
		// and tab move the cursor without drawing.
		return advanceWidth(ch, size);
	}

}
