/*
 * Plays single moves on a board set up by writing into the live grid array, and checks scoring,
 * column collapse and how the score is redrawn. Each test starts a game, overwrites the tiles so
 * that only one spare pair touches, plants a group, snapshots the grid, fires and compares columns
 * with the snapshot; emptied cells read 6.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class GameTest extends HostedGame {
	private int[][] grid;
	private int[][] before;

	/** Starts a new game from the menu and lays out a board in which only a spare pair of tiles touch. */
	@Before
	public void newGame() throws Exception {
		waitForMenu();
		choose(0);
		waitFor("the board", () -> game.display.getCurrent() == game.board && !game.board.needsFullRedraw);
		grid = grid();
		before = new int[10][];
		for (int row = 0; row < 10; row++) {
			for (int col = 0; col < 9; col++) {
				assertTrue("tile type 0-5", grid[row][col] >= 0 && grid[row][col] <= 5);
				// In (row + 2 * col) % 6, vertical neighbours differ by 1 and horizontal ones by
				// 2, so no two touching tiles match.
				grid[row][col] = (row + 2 * col) % 6;
			}
		}
		// a spare pair, so that the board keeps a move
		grid[0][8] = 1;
		grid[1][8] = 1;
	}

	@After
	public void backToMenu() throws Exception {
		if (game.display.getCurrent() == game.board) {
			press(RIGHT_SOFT);
		}
		waitForMenu();
	}

	/**
	 * Cells are given as {col, row}, the reverse of grid[row][col]; the snapshot is taken after
	 * planting, so before holds the planted board.
	 */
	private void plant(int type, int[]... cells) {
		for (int[] cell : cells) {
			grid[cell[1]][cell[0]] = type;
		}
		for (int row = 0; row < 10; row++) {
			before[row] = grid[row].clone();
		}
	}

	/** Moves the selector to the cell with the arrow keys. */
	private void moveTo(int col, int row) throws Exception {
		// Relies on ten up-and-left presses leaving the selector at column 0, row 0.
		for (int i = 0; i < 10; i++) {
			press(UP, LEFT);
		}
		for (int i = 0; i < col; i++) {
			press(RIGHT);
		}
		for (int i = 0; i < row; i++) {
			press(DOWN);
		}
	}

	/** Moves the selector to the cell and fires, then waits for the group to go. */
	private void fireAt(int col, int row) throws Exception {
		moveTo(col, row);
		press(FIRE);
		waitFor("the group to go", () -> game.board.state == 0);
	}

	private int[] column(int[][] board, int col) {
		int[] column = new int[10];
		for (int row = 0; row < 10; row++) {
			column[row] = board[row][col];
		}
		return column;
	}

	@Test
	public void fireRemovesAGroupAndScoresItsSquare() throws Exception {
		// An L of three 5s whose neighbours all hold other types forms a group of 3, which scores
		// 3 squared, 9.
		plant(5, new int[] {4, 8}, new int[] {4, 9}, new int[] {5, 9});
		fireAt(4, 9);
		assertEquals(9, game.saveData.score);
		int[] col4 = column(before, 4);
		// Column 4 lost two tiles, so it drops by two under two 6s; column 5 lost one.
		assertArrayEquals(new int[] {6, 6, col4[0], col4[1], col4[2], col4[3], col4[4], col4[5], col4[6], col4[7]}, column(grid, 4));
		int[] col5 = column(before, 5);
		assertArrayEquals(new int[] {6, col5[0], col5[1], col5[2], col5[3], col5[4], col5[5], col5[6], col5[7], col5[8]}, column(grid, 5));
		assertArrayEquals(column(before, 3), column(grid, 3));

		fireAt(0, 0);
		assertEquals("a lone tile stays", 9, game.saveData.score);
		assertEquals(before[0][0], grid[0][0]);

		press(Canvas.KEY_NUM7);
		Image shot = Image.createImage(240, 320);
		game.board.paint(shot.getGraphics());
		int[] pixels = new int[240];
		// On pixel row 14, the score text drawn from x = 1 should be white just inside its width
		// and not white just past it.
		shot.getRGB(pixels, 0, 240, 0, 14, 240, 1);
		int end = 1 + BitmapFont.textWidth("Score: 9", 12);
		assertEquals("score text", 0xFFFFFF, pixels[end - 2] & 0xFFFFFF);
		assertNotEquals("past the score text", 0xFFFFFF, pixels[end + 1] & 0xFFFFFF);

		press(RIGHT_SOFT);
		waitForMenu();
	}

	@Test
	public void keysDuringTheRemovalLeaveTheGroupToIt() throws Exception {
		plant(5, new int[] {4, 8}, new int[] {4, 9}, new int[] {5, 9});
		moveTo(4, 9);
		press(FIRE);
		// State 7 is expected while the group is being removed; the extra fire and the 7 key must
		// not score the group a second time.
		assertEquals(7, game.board.state);
		press(FIRE);
		press(Canvas.KEY_NUM7);
		waitFor("the group to go", () -> game.board.state == 0);
		assertEquals("scored once", 9, game.saveData.score);
		int[] col4 = column(before, 4);
		assertArrayEquals(new int[] {6, 6, col4[0], col4[1], col4[2], col4[3], col4[4], col4[5], col4[6], col4[7]}, column(grid, 4));
	}

	@Test
	public void backDuringTheRemovalLeavesTheNextGameWhole() throws Exception {
		// Goes back straight after firing at the spare pair; the next game's board must then hold
		// no 6.
		moveTo(8, 0);
		press(FIRE);
		press(RIGHT_SOFT);
		waitForMenu();
		choose(0);
		waitFor("the new board", () -> game.board.state == 0 && !game.board.needsFullRedraw);
		for (int[] row : grid) {
			for (int cell : row) {
				assertNotEquals("a tile of the new board", 6, cell);
			}
		}
	}

	@Test
	public void groupWithAGapInAColumnTakesOnlyItsOwnTiles() throws Exception {
		// A U of six 5s surrounds column 0's rows 3 and 4, which stay. This scores 36, and column
		// 0 keeps rows 0, 1, 3, 4 and 6 to 9 under two 6s.
		plant(5, new int[] {0, 2}, new int[] {1, 2}, new int[] {1, 3}, new int[] {1, 4}, new int[] {1, 5}, new int[] {0, 5});
		fireAt(0, 5);
		assertEquals(36, game.saveData.score);
		int[] col0 = column(before, 0);
		assertArrayEquals(new int[] {6, 6, col0[0], col0[1], col0[3], col0[4], col0[6], col0[7], col0[8], col0[9]}, column(grid, 0));
	}

	@Test
	public void emptiedColumnClosesUpFromTheRight() throws Exception {
		for (int row = 0; row < 10; row++) {
			grid[row][1] = row % 2 == 0 ? 1 : 2;
		}
		plant(0, new int[] {0, 0}, new int[] {0, 1}, new int[] {0, 2}, new int[] {0, 3}, new int[] {0, 4},
				new int[] {0, 5}, new int[] {0, 6}, new int[] {0, 7}, new int[] {0, 8}, new int[] {0, 9});
		fireAt(0, 3);
		// Ten 0s score 100; columns 1 to 8 each shift one place left, and column 8 ends up all 6.
		assertEquals(100, game.saveData.score);
		for (int col = 0; col < 8; col++) {
			assertArrayEquals(column(before, col + 1), column(grid, col));
		}
		assertArrayEquals(new int[] {6, 6, 6, 6, 6, 6, 6, 6, 6, 6}, column(grid, 8));
	}
}
