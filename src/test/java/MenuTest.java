/*
 * Checks the main menu's key and pointer handling and the sound toggle, and, on a separate
 * MenuScreen, how a five-row viewport scrolls with the selection.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class MenuTest extends HostedGame {
	@Before
	public void atTheMainMenu() throws Exception {
		waitForMenu();
	}

	@Test
	public void keysMoveTheSelectionAndSelect() throws Exception {
		while (game.menu.selectedIndex != 0) {
			press(UP);
		}
		// Up from the first of the four rows wraps to the last, and down wraps back to the first.
		press(UP);
		assertEquals("up wraps to the last row", 3, game.menu.selectedIndex);
		press(DOWN);
		assertEquals("down wraps to the first row", 0, game.menu.selectedIndex);
		press(DOWN);
		// The left soft key on row 1 opens Info, just as fire does.
		press(LEFT_SOFT);
		assertEquals("Info", 12, game.state);
		press(RIGHT_SOFT);
		waitForMenu();
		choose(1);
		assertEquals("Info", 12, game.state);
		press(RIGHT_SOFT);
		waitForMenu();
	}

	@Test
	public void tapSelectsTheRowUnderThePointer() throws Exception {
		// Ten pixels below the top of the second row lands on Info.
		tap(80, game.menu.listTopY + game.menu.rowHeight + 10);
		assertEquals("Info", 12, game.state);
		assertEquals("High Scores", game.menu.items[0]);
		press(RIGHT_SOFT);
		waitForMenu();
	}

	@Test
	public void soundOffAndOnFlipTheLabelAndTheSetting() throws Exception {
		choose(2);
		// Each selection flips both the label and the stored setting, so two selections leave them
		// as they were.
		assertEquals("Sound On", game.menu.items[2]);
		assertTrue(game.saveData.soundOff);
		choose(2);
		assertEquals("Sound Off", game.menu.items[2]);
		assertFalse(game.saveData.soundOff);
	}

	@Test
	public void viewportFollowsTheSelectionWhenThereAreMoreItemsThanRows() throws Exception {
		MenuScreen menu = new MenuScreen("Menu", game);
		for (int i = 0; i < 8; i++) {
			menu.appendItem("Item " + i);
		}
		assertEquals(0, menu.firstVisible);
		assertEquals(4, menu.lastVisible);
		menu.keyPressed(UP);
		assertEquals(7, menu.selectedIndex);
		// Wrapping up to item 7 scrolls the five visible rows to 3..7; stepping down to 5 moves
		// them only one row, to 1..5.
		assertEquals(3, menu.firstVisible);
		assertEquals(7, menu.lastVisible);
		menu.keyPressed(DOWN);
		assertEquals(0, menu.firstVisible);
		assertEquals(4, menu.lastVisible);
		for (int i = 0; i < 5; i++) {
			menu.keyPressed(DOWN);
		}
		assertEquals(5, menu.selectedIndex);
		assertEquals(1, menu.firstVisible);
		assertEquals(5, menu.lastVisible);
	}
}
