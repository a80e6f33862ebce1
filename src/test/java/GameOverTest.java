/*
 * Plays three games that each end after one pair scoring 4, and checks the high-score table after
 * each: a score that beats the last entry opens a name form and is ranked in, otherwise play
 * returns to the menu.
 */
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.*;

public class GameOverTest extends HostedGame {
	/** Plays a game whose only move is a pair of tiles, which scores 4 and leaves no more moves. */
	private void playLastPair() throws Exception {
		waitForMenu();
		choose(0);
		waitFor("the board", () -> game.display.getCurrent() == game.board && !game.board.needsFullRedraw);
		int[][] grid = grid();
		for (int row = 0; row < 10; row++) {
			for (int col = 0; col < 9; col++) {
				grid[row][col] = 6;
			}
		}
		// Every other cell holds 6, which leaves the two 3s as the only group; removing them
		// scores 2 squared, 4.
		grid[9][0] = 3;
		grid[9][1] = 3;
		for (int i = 0; i < 10; i++) {
			press(DOWN);
		}
		press(FIRE);
		waitFor("the game to end", () -> game.display.getCurrent() != game.board);
		assertEquals(4, game.saveData.score);
	}

	private void enterName(String name) throws Exception {
		waitFor("the name form", () -> game.display.getCurrent() instanceof Form);
		game.board.nameField.setString(name);
		display().commandAction(game.okCommand, game.display.getCurrent());
		waitForMenu();
	}

	@Test
	public void scoreAboveAnEntryIsNamedAndRankedElseBackToTheMenu() throws Exception {
		playLastPair();
		enterName("Ann");
		// Ann's 4 ranks above Casey's equal 4, and Taylor's 2 drops off the table.
		assertArrayEquals(new String[] {"Alex", "Robin", "Ann", "Casey", "Jordan"}, game.saveData.playerNames);
		assertArrayEquals(new int[] {10, 5, 4, 4, 3}, game.saveData.highScores);

		playLastPair();
		enterName("");
		assertArrayEquals(new String[] {"Alex", "Robin", "Dummy", "Ann", "Casey"}, game.saveData.playerNames);
		assertArrayEquals(new int[] {10, 5, 4, 4, 4}, game.saveData.highScores);

		// The last entry is now 4, which a score of 4 does not beat, so no name form appears.
		playLastPair();
		waitForMenu();
		assertArrayEquals(new int[] {10, 5, 4, 4, 4}, game.saveData.highScores);
	}
}
