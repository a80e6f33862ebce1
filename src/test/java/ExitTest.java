/*
 * Checks that leaving through the Exit row stores the sound setting, the score and the high-score
 * table, by ending the MIDlet and reading them back with a new store.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class ExitTest extends HostedGame {
	@Test
	public void exitSavesTheSettingsAndTheTableForTheNextLoad() throws Exception {
		waitForMenu();
		choose(2);
		game.saveData.score = 42;
		game.saveData.playerNames[4] = "Ann";
		game.saveData.highScores[4] = 3;
		press(DOWN);
		assertEquals("Exit", game.menu.items[game.menu.selectedIndex]);
		display().keyPressed(FIRE);
		waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);

		// A fresh store reads what exit wrote: the edited fifth entry, plus the first entry still
		// at its default.
		ScoreStore loaded = new ScoreStore();
		loaded.load();
		assertTrue(loaded.soundOff);
		assertEquals(42, loaded.score);
		assertEquals("Ann", loaded.playerNames[4]);
		assertEquals(3, loaded.highScores[4]);
		assertEquals("Alex", loaded.playerNames[0]);
		assertEquals(10, loaded.highScores[0]);
	}
}
