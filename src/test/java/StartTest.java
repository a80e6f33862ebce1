/*
 * Checks start-up: the splash shows with both its images in state 0 before the four-item main
 * menu, and a first load of the store gives the default settings and a fixed five-entry table.
 */
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest extends HostedGame {
	@Test
	public void splashShowsItsPicturesThenGivesWayToTheMainMenu() throws Exception {
		waitFor("the splash with its pictures", () -> game.display.getCurrent() == game.splash
				&& game.splash.logoImage != null && game.splash.frontImage != null);
		assertEquals(0, game.state);
		waitForMenu();
		assertArrayEquals(new String[] {"New Game", "Info", "Sound Off", "Exit"}, Arrays.copyOf(game.menu.items, game.menu.itemCount));
		assertEquals(0, game.menu.selectedIndex);
	}

	@Test
	public void firstLoadOfTheScoreStoreGivesTheDefaults() {
		// Sound and vibration are on, the score is 0, and the table runs from 10 down to 2.
		assertFalse(game.saveData.soundOff);
		assertFalse(game.saveData.vibrationOff);
		assertEquals(0, game.saveData.score);
		assertArrayEquals(new String[] {"Alex", "Robin", "Casey", "Jordan", "Taylor"}, game.saveData.playerNames);
		assertArrayEquals(new int[] {10, 5, 4, 3, 2}, game.saveData.highScores);
	}
}
