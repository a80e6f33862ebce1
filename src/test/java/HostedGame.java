import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/** Starts the MIDlet in MicroEmulator's headless host, once per test class, and drives it as a player does. */
public abstract class HostedGame {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	protected static TheMummysTreasure game;

	public interface Condition {
		boolean holds() throws Exception;
	}

	@BeforeClass
	public static void startHost() throws Exception {
		// A daemon thread never holds the JVM open after the tests.
		Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "TheMummysTreasure"}));
		host.setDaemon(true);
		host.start();
		waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof TheMummysTreasure);
		game = (TheMummysTreasure) MIDletBridge.getCurrentMIDlet();
	}

	public static void waitFor(String what, Condition condition) throws Exception {
		// Polls every 20 ms and fails after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(game).getDisplayAccess();
	}

	/** Lets the host handle the queued events, those they queue in turn and the repaint they ask for, as between a player's key presses. */
	public static void settle() throws Exception {
		// The second round handles what the first round's events queued in turn.
		for (int round = 0; round < 2; round++) {
			CountDownLatch handled = new CountDownLatch(1);
			// callSerially runs after the events already queued, so the latch opens once they are
			// handled.
			game.display.callSerially(handled::countDown);
			handled.await(5, TimeUnit.SECONDS);
			display().serviceRepaints();
		}
	}

	public static void press(int... keyCodes) throws Exception {
		for (int keyCode : keyCodes) {
			display().keyPressed(keyCode);
			display().keyReleased(keyCode);
			settle();
		}
	}

	public static void tap(int x, int y) throws Exception {
		display().pointerPressed(x, y);
		settle();
		display().pointerReleased(x, y);
		settle();
	}

	public static void waitForMenu() throws Exception {
		// The menu screen also shows other menus, so state 1 marks the main one.
		waitFor("the main menu", () -> game.display.getCurrent() == game.menu && game.state == 1);
	}

	/** Moves the menu selection to a row with the down key and selects it with fire. */
	public static void choose(int row) throws Exception {
		// Counts on down wrapping; a row at or past the item count loops forever.
		while (game.menu.selectedIndex != row) {
			press(DOWN);
		}
		press(FIRE);
	}

	public static int[][] grid() throws Exception {
		Field field = GameBoardCanvas.class.getDeclaredField("grid");
		// The array is the board's own, so tests write tiles straight into it.
		field.setAccessible(true);
		return (int[][]) field.get(game.board);
	}
}
