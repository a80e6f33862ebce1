/*
 * MIDlet that owns the screens, the save data and the MIDI players, and moves between screens by
 * numeric state codes. A child screen's code is its parent's code times ten plus the chosen index:
 * a selection goes to state * 10 + choice and Back goes to state / 10. navigate shows the target
 * Displayable, rebuilds the shared MenuScreen for menu codes and records the new state. The four
 * selection fields remember the highlighted row at each menu level so that returning to a menu can
 * restore it. The constructor builds every screen before startApp shows the splash.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class TheMummysTreasure extends MIDlet implements CommandListener {
	public Display display;
	public SplashCanvas splash;
	public ScoreStore saveData;
	/**
	 * Current screen code: 0 splash, 1 main menu, 11 game board, 12 info menu, 120 to 122 info
	 * pages.
	 */
	public int state = 0;
	/**
	 * When false, commandAction adds one to main-menu indices, so row 0 (New Game) maps to code 11
	 * rather than 10.
	 */
	public boolean hasContinue = false;
	public MenuScreen menu;
	public GameBoardCanvas board;
	public StringTable gameText;
	public Command okCommand = new Command("Ok", Command.OK, 2);
	public Command backCommand = new Command("Back", Command.CANCEL, 1);
	public Command exitCommand = new Command("Exit", Command.CANCEL, 2);
	public Command selectCommand = new Command("Select", Command.OK, 1);
	public Command proceedCommand = new Command("Proceed", Command.OK, 1);
	/**
	 * Sound numbers given to playSound and stopSound are 1-based indices into this list and into
	 * players.
	 */
	public String[] soundFiles = new String[]{"welcome.mid", "gameplay.mid", "levelcomplete.mid", "gallary.mid"};
	public Player[] players = new Player[soundFiles.length];
	public MessageScreen infoScreen = null;
	public short lastState = 0;
	public boolean alertShown = false;
	/**
	 * Remembered menu indices for up to four levels, -1 meaning empty; commandAction fills the
	 * first empty one and restoreSelection uses one when a menu is shown again.
	 */
	public int firstSelection = -1;
	public int secondSelection = -1;
	public int thirdSelection = -1;
	public int fourthSelection = -1;
	public boolean selectionMade = false;
	public boolean paused = false;
	public boolean soundStarted = false;
	/**
	 * computeOffsets turns these lengths into the start offsets held in segmentOffsets.
	 */
	public static int[] segmentLengths = new int[]{0xb, 0xa, 0xa, 0xb, 9, 9, 0xb, 0xb, 2, 8, 0xb, 9, 0xc,
			0xb, 0xb, 0xa, 0xb, 0xb, 0xa, 0xa, 0xa, 0xc, 0xf, 0xc, 0xc, 0xa, 0xc, 4, 0xb, 0xb, 0xd, 0xb,
			0xb, 0xb, 0xc, 0xb, 0xa, 5};
	public static int[] segmentOffsets = new int[segmentLengths.length];
	public int screenWidth;
	public int screenHeight;
	public int leftSoftKey;
	public int rightSoftKey;

	public void goToMenu() {
		this.navigate(1);
	}

	/**
	 * Refills the shared menu for code 1 (main) or 12 (info). Code 13 toggles the sound flag, sets
	 * firstSelection and rebuilds code 1. Every call ends by adding Select.
	 */
	public final void buildScreen(int screen) {
		switch (screen) {
			case 1: {
				// Removes index 0 count times, since each removal shifts the remaining items down.
				int count = this.menu.itemCount;
				for (int index = 0; index < count; ++index) {
					this.menu.removeItem(0);
				}

				this.menu.setTitle("Menu");
				try {
					this.menu.addItem("New Game");
					this.menu.addItem("Info");
					if (!this.saveData.soundOff) {
						this.menu.addItem("Sound Off");
					} else {
						this.menu.addItem("Sound On");
					}
					this.menu.appendItem("Exit");
				} catch (Exception e) {
				}
				this.menu.removeCommand(this.backCommand);
				this.menu.addCommand(this.exitCommand);
				break;
			}
			case 12: {
				int count = this.menu.itemCount;
				for (int index = 0; index < count; ++index) {
					this.menu.removeItem(0);
				}
				this.menu.setTitle("Info");
				try {
					this.menu.addItem("High Scores");
					this.menu.addItem("Help");
					this.menu.addItem("About Us");
				} catch (Exception e) {
				}
				this.menu.removeCommand(this.exitCommand);
				this.menu.addCommand(this.backCommand);
				break;
			}
			case 13:
				if (!this.saveData.soundOff) {
					this.saveData.soundOff = true;
				} else {
					this.saveData.soundOff = false;
				}
				if (!this.hasContinue) {
					this.firstSelection = 1;
				} else {
					this.firstSelection = 2;
				}
				this.buildScreen(1);
				break;
			default:
				break;
		}
		this.menu.addCommand(this.selectCommand);
	}

	/**
	 * Applies at most one remembered index, deepest level first, and clears it so it is used once;
	 * returning to the main menu while in state 10 or 11 forces row 0.
	 */
	public void restoreSelection(int screen) {
		if (this.fourthSelection != -1) {
			if (this.state == 12) {
				this.menu.selectedIndex = 0;
			} else {
				this.menu.selectedIndex = this.fourthSelection;
			}
			this.fourthSelection = -1;
		} else if (this.thirdSelection != -1 && screen == 131) {
			this.menu.selectedIndex = this.thirdSelection;
			this.thirdSelection = -1;
		} else if (this.secondSelection != -1 && screen == 13) {
			// Row 2 is the sound entry in the main menu.
			this.menu.selectedIndex = 2;
			this.secondSelection = -1;
		} else if (this.firstSelection != -1 && (screen == 1 || screen == 14)) {
			if (screen == 1 && (this.state == 11 || this.state == 10)) {
				this.firstSelection = 0;
			}
			this.menu.selectedIndex = this.firstSelection;
			this.firstSelection = -1;
		}

	}

	/**
	 * Shows the screen for a code and updates state; codes not listed change nothing. Code 0 shows
	 * the splash only while state is still 0, otherwise it opens the main menu.
	 */
	public void navigate(int screen) {
		switch (screen) {
			case 0:
				if (this.state == 0) {
					this.display.setCurrent(this.splash);
					this.state = 0;
					return;
				}
				this.navigate(1);
				return;
			case 1:
			case 12:
			case 13:
				this.buildScreen(screen);
				this.menu.loadImages();
				if (screen == 1) {
					this.display.setCurrent(this.menu);
					this.menu.selectedIndex = 0;
				} else if (screen != 12 && screen / 100 == 0) {
					this.display.setCurrent(this.menu);
					if (screen == 13) {
						this.menu.selectedIndex = 2;
					}
				} else {
					this.display.setCurrent(this.menu);
					if (this.state == 121) {
						this.menu.selectedIndex = 1;
					}
				}

				this.infoScreen.releaseImages();
				this.restoreSelection(screen);
				this.menu.clampViewport();
				this.state = screen;
				// Code 13 is only an action, so state goes back to 1 and later selections are
				// computed from the main menu.
				if (this.state == 13) {
					this.state = 1;
					return;
				}
				break;
			case 10:
				reset();
				System.out.println("case 10 in midlet");
				this.state = 10;
				return;
			case 11:
			// Code 110 is a selection made on the board (11 * 10 + 0) and restarts the game the
			// same way.
			case 110:
				reset();
				this.saveData.score = 0;
				this.board.gameOver = false;
				this.board.needsFullRedraw = true;
				this.display.setCurrent(this.board);
				this.state = 11;
				return;
			case 14:
				this.saveData.saveAll();
				this.notifyDestroyed();
				return;
			case 120:
				this.infoScreen.title = "High Scores";
				// A score of zero or less is shown as 0.
				if (this.saveData.score <= 0) {
					this.infoScreen.setText(String.valueOf(0));
				} else {
					this.infoScreen.setText(String.valueOf(this.saveData.score));
				}

				this.infoScreen.addCommand(this.backCommand);
				this.display.setCurrent(this.infoScreen);
				this.state = 120;
				return;
			case 121:
				this.infoScreen.title = "Keys";
				this.infoScreen.setText(this.gameText.lookup("Keys"));
				this.infoScreen.removeCommand(this.proceedCommand);
				this.infoScreen.addCommand(this.backCommand);
				this.display.setCurrent(this.infoScreen);
				this.state = 121;
				return;
			case 122:
				this.infoScreen.title = "About Us";
				this.infoScreen.setText("Developed by:\rSample Games Studio, Springfield\rApplication Name:\rBird Sound \rVersion:\r1.0");
				this.infoScreen.addCommand(this.backCommand);
				this.display.setCurrent(this.infoScreen);
				this.state = 122;
				return;
			default:
				break;
		}
	}

	public void startApp() {
		this.navigate(0);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		try {
			Thread.sleep(50L);
		} catch (Exception e) {
		}

		this.saveData.saveAll();
		this.notifyDestroyed();
	}

	/**
	 * Select, the list's SELECT and Proceed pick the highlighted row; Back and Ok go up one level,
	 * or back to state 11 while an alert is up; Exit destroys the app; other commands are ignored.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == this.selectCommand) {
			this.menu.removeCommand(this.selectCommand);
		} else if (command == this.okCommand) {
			this.infoScreen.removeCommand(this.okCommand);
		}

		if (command != List.SELECT_COMMAND && command != this.selectCommand && command != this.proceedCommand) {
			if (command != this.backCommand && command != this.okCommand) {
				if (command == this.exitCommand) {
					this.destroyApp(true);
				}
				return;
			}
			if (this.alertShown) {
				System.out.println("midlet alertmenu");
				this.state = 11;
				this.alertShown = false;
				return;
			}
			// Integer division drops the last digit: 121 goes back to 12, and 12 goes back to 1.
			this.navigate(this.state / 10);
		} else {
			int choice;
			// The index goes into the first empty slot; with all four filled, nothing is stored.
			if (this.firstSelection == -1) {
				this.firstSelection = this.menu.selectedIndex;
			} else if (this.secondSelection == -1) {
				this.secondSelection = this.menu.selectedIndex;
			} else if (this.thirdSelection == -1) {
				this.thirdSelection = this.menu.selectedIndex;
			} else if (this.fourthSelection == -1) {
				this.fourthSelection = this.menu.selectedIndex;
			}

			this.selectionMade = true;

			if (this.state / 10 == 0) {
				choice = this.menu.selectedIndex;
				if (!this.hasContinue) {
					++choice;
				}

				// After the shift, choice 3 is the sound toggle, so the save data is saved before
				// navigate flips the flag.
				if (choice == 3) {
					this.saveData.save();
				}
			} else {
				choice = this.menu.selectedIndex;
			}

			// E.g. state 1 with row 1 (Info) and hasContinue false gives choice 2 and target 12.
			this.navigate(this.state * 10 + choice);
		}

	}

	public static void reset() {
		// Intentionally empty.
	}

	public final void loadSounds() {
		try {
			for (int index = 0; index < this.players.length; ++index) {
				this.players[index] = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/sound/" + this.soundFiles[index])), "audio/midi");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Releases only the player for the 1-based sound number and nulls its slot, so playSound
	 * creates it afresh; a number with no slot matches nothing, and exceptions are swallowed.
	 */
	public void stopSound(int sound) {
		try {
			for (int index = 0; index < this.players.length; ++index) {
				if (sound - 1 == index && this.players[index] != null) {
					this.players[index].deallocate();
					this.players[index].stop();
					this.players[index].close();
					this.players[index] = null;
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Does nothing while sound is off. Otherwise it deallocates and stops every other player. It
	 * creates and prefetches the requested player if its slot is empty, and starts it unless it is
	 * already playing. Exceptions are printed, so a bad number or a missing file only leaves it
	 * silent.
	 */
	public void playSound(int sound) {
		if (!this.saveData.soundOff) {
			try {
				for (int index = 0; index < this.players.length; ++index) {
					if (sound - 1 != index && this.players[index] != null) {
						this.players[index].deallocate();
						this.players[index].stop();
					}
				}

				if (this.players[sound - 1] == null) {
					this.players[sound - 1] = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/sound/" + this.soundFiles[sound - 1])), "audio/midi");
					this.players[sound - 1].realize();
					this.players[sound - 1].prefetch();
				}

				if (this.players[sound - 1].getState() != Player.STARTED) {
					if (this.players[sound - 1] == null) {
						this.players[sound - 1] = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/sound/" + this.soundFiles[sound - 1])), "audio/midi");
					}

					// Sound 2 repeats until stopped (loop count -1); every other sound plays once.
					if (sound - 1 == 1) {
						this.players[sound - 1].setLoopCount(-1);
					} else {
						this.players[sound - 1].setLoopCount(1);
					}

					this.players[sound - 1].start();
				}
			} catch (Exception e) {
				System.out.println("play sound " + e);
			}
		}

	}

	/**
	 * segmentOffsets[0] stays 0 and each entry adds the previous length, so the first lengths 11,
	 * 10, 10 give offsets 0, 11, 21, 31.
	 */
	public static void computeOffsets() {
		for (int index = 1; index < segmentLengths.length; ++index) {
			segmentOffsets[index] = segmentOffsets[index - 1] + segmentLengths[index - 1];
		}

	}

	/**
	 * Sets full-screen mode, then fixes a 240 by 320 layout and the soft key codes -6 and -7
	 * instead of reading them from the canvas.
	 */
	public void initScreen(Canvas canvas) {
		canvas.setFullScreenMode(true);

		this.screenWidth = 240;
		this.screenHeight = 320;

		this.leftSoftKey = -6;
		this.rightSoftKey = -7;
	}

	/**
	 * saveData is loaded before the splash and board are built, since both use it. The menu and
	 * info screens get this MIDlet as their listener, and navigate needs menu, infoScreen and
	 * board to exist before startApp runs.
	 */
	public TheMummysTreasure() {
		this.display = Display.getDisplay(this);
		this.saveData = new ScoreStore();
		this.saveData.load();
		this.splash = new SplashCanvas(this);
		this.loadSounds();
		BitmapFont.loadFont();
		this.board = new GameBoardCanvas(this, 10, 9, this.saveData);
		this.menu = new MenuScreen("Menu", this);
		this.menu.commandListener = this;
		this.gameText = new StringTable("/Game.txt");
		this.infoScreen = new MessageScreen("High score", this);
		this.infoScreen.commandListener = this;
		computeOffsets();
	}
}
