/*
 * Checks the screens reached from the Info submenu, the case-insensitive text lookup, the bitmap
 * font's character widths and drawing, and how setText breaks text into lines that fit the screen.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class InfoTest extends HostedGame {
	@Test
	public void infoScreensOpenAndBackReturns() throws Exception {
		waitForMenu();
		// Selecting Info swaps the menu's items for the three info entries; going back from an
		// info screen returns to that menu with state 12.
		choose(1);
		assertArrayEquals(new String[] {"High Scores", "Help", "About Us"}, Arrays.copyOf(game.menu.items, game.menu.itemCount));

		choose(0);
		assertSame(game.infoScreen, game.display.getCurrent());
		assertEquals("High Scores", game.infoScreen.title);
		press(RIGHT_SOFT);
		assertSame(game.menu, game.display.getCurrent());
		assertEquals(12, game.state);

		choose(1);
		// The Help row opens a Keys screen whose lines follow the Keys text split at its carriage
		// returns, a blank line included.
		assertEquals("Keys", game.infoScreen.title);
		assertEquals("Menu", game.infoScreen.lines[0]);
		assertEquals("Up/Down: move the selection", game.infoScreen.lines[1]);
		assertEquals("", game.infoScreen.lines[5]);
		assertEquals("Game", game.infoScreen.lines[6]);
		press(RIGHT_SOFT);
		assertEquals(12, game.state);

		choose(2);
		assertEquals("About Us", game.infoScreen.title);
		assertEquals(122, game.state);
		press(RIGHT_SOFT);
		assertEquals(12, game.state);
		press(RIGHT_SOFT);
		waitForMenu();
	}

	@Test
	public void lookupIgnoresTheCaseOfTheKey() {
		String keys = game.gameText.lookup("Keys");
		assertTrue(keys.startsWith("Menu\rUp/Down"));
		// Any case of the key gives the same text, and a key with no entry gives null.
		assertEquals(keys, game.gameText.lookup("KEYS"));
		assertNull(game.gameText.lookup("Levels"));
	}

	@Test
	public void widthsOfSpaceTabPrintableAndUnprintableCharacters() {
		assertEquals(4, BitmapFont.advanceWidth(' ', 12));
		assertEquals(8, BitmapFont.advanceWidth('\t', 12));
		assertEquals(10, BitmapFont.advanceWidth('M', 12));
		assertEquals(13, BitmapFont.advanceWidth('M', 16));
		assertEquals(0, BitmapFont.advanceWidth('\r', 12));
		assertEquals(0, BitmapFont.advanceWidth('\u00e9', 12));
		// Widths add up: at size 12, M is 10, the space 4 and i 3, while a carriage return and é
		// take no room.
		assertEquals(10 + 4 + 3, BitmapFont.textWidth("M i", 12));
	}

	@Test
	public void everySizeDrawsWholeGlyphsInWhiteBlackAndColour() {
		int[] sizes = {9, 10, 12, 14, 16, 18};
		boolean[][] colours = {{true, false}, {false, true}, {false, false}};
		for (int size : sizes) {
			for (boolean[] colour : colours) {
				if (size == 18 && !colour[0] && !colour[1]) {
					continue;
				}
				Image image = Image.createImage(40, 40);
				Graphics g = image.getGraphics();
				g.setColor(0x808080);
				g.fillRect(0, 0, 40, 40);
				BitmapFont.drawText(g, "!", 10, 10, Graphics.TOP | Graphics.LEFT, size, colour[0], colour[1]);
				int[] pixel = new int[1];
				// Reads one pixel, one right of the left edge, on the last row of a box that is
				// size pixels high from y = 10; a non-grey value there shows the glyph was drawn
				// down to its foot.
				image.getRGB(pixel, 0, 1, 11, 10 + size - 1, 1, 1);
				assertNotEquals("size " + size + " " + Arrays.toString(colour), 0x808080, pixel[0] & 0xFFFFFF);
			}
		}
	}

	/** The lines that setText made, each checked to fit the screen, joined again. */
	private String fittedLines(MessageScreen screen) {
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < screen.lineCount; i++) {
			// Each trimmed line must fit in 240 pixels less one M, which is 10 at size 12, and
			// less the column margin.
			assertTrue(BitmapFont.textWidth(screen.lines[i].trim(), 12) <= 240 - BitmapFont.textWidth("M", 12) - screen.columnMargin);
			assertFalse(screen.lines[i].startsWith(" "));
			joined.append(screen.lines[i]);
		}
		return joined.toString();
	}

	@Test
	public void setTextBreaksAtCarriageReturnsWrapsAtSpacesAndSplitsLongWords() {
		MessageScreen screen = new MessageScreen("Text", game);
		screen.setText("one\rtwo");
		assertEquals(2, screen.lineCount);
		assertEquals("one", screen.lines[0]);
		// The carriage return ends "one" with no space, but the last line keeps a trailing space,
		// so the joined lines equal the text plus one space.
		assertEquals("two ", screen.lines[1]);

		screen.setText("aaaa bbbb cccc dddd eeee ffff gggg hhhh iiii jjjj");
		assertEquals(2, screen.lineCount);
		assertEquals("aaaa bbbb cccc dddd eeee ffff gggg hhhh iiii jjjj ", fittedLines(screen));

		String word = "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMM";
		// Thirty Ms measure 300 pixels, wider than a line, so the word is split across two lines.
		screen.setText(word);
		assertEquals(2, screen.lineCount);
		assertEquals(word + " ", fittedLines(screen));
	}
}
