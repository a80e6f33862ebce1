import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * GameBoardCanvas – the core game screen of Mummy's Treasure, a tile-matching
 * puzzle game.
 *
 * The grid is a 2D int array ({@code grid[row][col]}) storing tile-type IDs
 * (0–5 tiles, 6 = empty, 7 = being removed). Vectors act as lightweight
 * dynamic arrays; the collections kept by this class are
 * {@code matchedCells} and {@code dirtyColumns}.
 *
 * <b>Rendering model:</b> the full board is painted once ({@code needsFullRedraw}).
 * Subsequent frames only repaint the columns that changed (dirty-column
 * tracking via {@code dirtyColumns}), keeping draw calls low on constrained
 * hardware.
 */
public final class GameBoardCanvas extends Canvas
        implements Runnable, CommandListener {

    /** Grid dimensions and the currently selected cell. */
    private int colCount, selCol, rowCount, selRow;

    /** Tile type IDs; 6 = empty/void space, 7 = cell being removed */
    private int[][] grid;

    /**
     * Identity of the loop thread; see run().
     */
    public Thread gameThread;

    /** True while the canvas is shown; the game loop waits otherwise. */
    private boolean running;

    /** Indices of columns whose contents changed and must be repainted. */
    private Vector dirtyColumns = new Vector(10);

    /** Cells of the current match, or the cell queued for a partial repaint. */
    private Vector matchedCells = new Vector(20);

    private Random rng = new Random(System.currentTimeMillis());

    /**
     * When true, the next paint deals a new random board, resets the selection and drops any
     * removal in progress.
     */
    public boolean needsFullRedraw = true;
    private boolean showScore = false;

    /**
     * True when matchedCells holds a cell queued for a one-cell repaint or a finished removal
     * needs a repaint.
     */
    private boolean hasPendingMatch = false;

    /** Set to true once {@link #hasNoMoves()} returns true post-animation. */
    public boolean gameOver = false;

    private Form nameForm;

    /** Set in constructor. */
    public TheMummysTreasure  midlet;
    /**
     * highScores is kept in descending order by commandAction, and playerNames runs parallel to
     * it.
     */
    public ScoreStore         scores;
    /**
     * Screen size, used as the bottom-right corner for the Back label and its hit box.
     */
    public int backX, backY;

    public Image   boardImage;
    public Image   selectorImage;
    public Image   selectorDimImage;
    public Image[][] tileImages;   // [tileType][animation frame]
    public Image[]   starImages;   // 3-frame pop animation

    /** UI layout constants. */
    public int scoreX = 1;
    public int scoreY = 8;
    public int backMargin = 15;
    public int fontSize   = 12;

    public int tileOffsetX    = 12;
    public int tileOffsetY    = 24;
    public int boardLeft   = 7;
    public int boardTop    = 34;
    public int boardRight = 233;
    public int boardBottom = 280;

    /** Cell pixel dimensions; cellWidth is also used as cellHeight (square tiles). */
    public int cellWidth   = 25;
    /**
     * Pointer mapping divides rows by cellWidth, so this must equal cellWidth.
     */
    public int cellHeight  = 25;

    /** Origin used to map pointer coordinates to board cells. */
    public int selectorOriginX  = 7;
    public int selectorOriginY  = 34;
    public int backHitHeight = 20, backHitWidth = 30;
    /** Height of the bottom strip in which pointer drags are ignored. */
    public int dragMargin = 15;

    /** Without pointer support the selector alternates between two sprites. */
    public boolean selectorBlink  = true, selectorHidden = false;

    public int pulseFrame = -1;


    /**
     * Recomputed on every game-over paint from the current score and table.
     */
    public boolean qualifiesForScore = false;

    /** Counts loop ticks of 100 ms each. */
    public int tickTimer = 0;

    /** 3-frame tile shimmer; advances every 3 ticks. */
    public int animFrame = 0;

    /** 3-frame star animation; advances every 3 ticks during cascade. */
    public int starTimer = 0;

    /**
     * Type of the tile the player clicked.
     */
    public int clickedTile;

    /** 7 while matched cells are being removed, 0 otherwise. */
    public int state;

    /** Number of active star positions in starCols/starRows. */
    public int starCount = 0;

    /** Star burst coordinates. */
    public int[] starCols, starRows;

    /** Cell currently being processed. */
    public Point currentCell;

    public int pointerX, pointerY, dragX, dragY;
    public boolean pointerDown;

    /** Name text field of the high-score dialog, created inside showNameEntry. */
    public TextField nameField;

    public GameBoardCanvas(TheMummysTreasure midlet,
                            int rows, int cols, ScoreStore scores) {
        this.midlet = midlet;
        this.scores      = scores;
        backX = this.midlet.screenWidth;
        backY = this.midlet.screenHeight;
        // The thread starts before the grid is built. It blocks in wait() until showNotify sets
        // running, so it never touches the grid earlier.
        gameThread = new Thread(this);
        gameThread.start();
        setCommandListener(this);
        rowCount = rows;
        this.colCount = cols;

        grid = new int[rows][cols];
        starCols = new int[100];
        starRows = new int[100];

        this.midlet.initScreen(this);
    }

    private boolean hasPointerSupport() {
        return hasPointerEvents() && hasPointerMotionEvents();
    }

    /**
     * Renders the selector box over the cell currently under the player's
     * cursor, then draws any active star-burst animation.
     *
     * Without pointer support, {@code selectorBlink} and {@code selectorHidden}
     * make successive calls alternate between "selector.png" and
     * "selector1.png".
     *
     * While the pointer is down, the selected cell is taken from
     * {@code pointerX / pointerY} or, failing that, {@code dragX / dragY}.
     */
    private void drawSelector(Graphics g) {
        if (pointerDown) {
            if (pointerX > boardLeft && pointerX < boardRight
                    && pointerY > boardTop && pointerY < boardBottom) {
                // Example: pointerX 60 gives column (60 - 7) / 25 = 2. The row also divides by
                // cellWidth, so the tiles must stay square.
                selCol = (pointerX - selectorOriginX) / cellWidth;
                selRow = (pointerY - selectorOriginY) / cellWidth;
            } else if (dragX > boardLeft && dragX < boardRight
                    && dragY > boardTop && dragY < boardBottom) {
                selCol = (dragX - selectorOriginX) / cellWidth;
                selRow = (dragY - selectorOriginY) / cellWidth;
            }
        }
        int px = selCol * cellWidth + boardLeft,
            py = selRow * cellHeight + boardTop;
        // On devices with pointer support no selector sprite is drawn. Otherwise successive paints
        // alternate between the bright and dim sprites.
        if (!hasPointerSupport()) {
            // No pointer: alternate between bright and dim selector sprite.
            if (this.selectorBlink) {
                g.drawImage(selectorImage, px, py, Graphics.TOP | Graphics.LEFT);
                this.selectorBlink =  false;
                this.selectorHidden =  false;
            } else if (!this.selectorHidden) {
                g.drawImage(selectorDimImage, px, py,
                                   Graphics.TOP | Graphics.LEFT);
                this.selectorBlink =  true;
                this.selectorHidden =  true;
            }
        }
        // Draw star-burst frames while the destruction phase is active.
        if (state == 7) {
            for (int i = 0; i < starCount; i++) {
                int sx = cellWidth  * starCols[i] + boardLeft;
                int sy = cellHeight * starRows[i] + boardTop;
                // starTimer stays within 0..2 because run resets it after 2, which matches the
                // three loaded star frames.
                g.drawImage(starImages[starTimer], sx, sy,
                                   Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Game over state machine – drives three mutually exclusive display
     * states:
     *   (a) gameOver && qualifiesForScore == true  → show high-score name entry
     *   (b) gameOver && qualifiesForScore == false → return to main menu
     *   (c) showScore == true                      → paint "Score: N" + board
     *
     * Any uncaught exception is printed and absorbed so that a single bad paint
     * frame cannot crash the game.
     */
    public final void paint(Graphics g) {
        try {
            if (needsFullRedraw) {
                // First paint: draw background then fill grid with random tiles.
                g.drawImage(boardImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                // The board is dealt here, during paint, rather than in the constructor. Setting
                // needsFullRedraw therefore starts a new game on the next frame.
                for (int row = 0; row < rowCount; row++)
                    for (int col = 0; col < colCount; col++)
                        grid[row][col] = this.randomColor();
                drawBoard(g);
                this.selCol = 0;
                this.selRow = 0;
                // A removal left running by the last game has no part in this one.
                state = 0;
                matchedCells.removeAllElements();
                needsFullRedraw = false;
            } else if (hasPendingMatch && matchedCells.size() > 0) {
                // Partial repaint: redraw only the cell at the head of matchedCells.
                Point cell = (Point) matchedCells.firstElement();
                // Only the head of the queue is repainted and the rest is discarded. Within one
                // frame, only the first queued cell is redrawn.
                drawCell(g, cell.column, cell.row);
                this.matchedCells.removeAllElements();
                hasPendingMatch =  false;
            } else if (gameOver) {
                // The score qualifies only if it is strictly greater than at least one of the five
                // entries. Against 50,40,30,20,10, a score of 10 does not qualify and a score of
                // 11 does.
                for (int i = 0; i < 5; i++) {
                    if (scores.score > scores.highScores[i]) {
                        this.qualifiesForScore =  true;
                        break;
                    }
                    this.qualifiesForScore =  false;
                }
                if (qualifiesForScore) {
                    showNameEntry();
                    return;
                } else {
                    midlet.navigate(1);
                    midlet.display.setCurrent(midlet.menu);
                    return;
                }
            } else if (showScore) {
                g.drawImage(boardImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                BitmapFont.drawText(g, "Score: " + scores.score,
                                      scoreX, scoreY,
                        Graphics.LEFT | Graphics.TOP,
                                      fontSize, true, false);
                BitmapFont.drawText(g, "Back", backX - BitmapFont.textWidth("Back", fontSize),
                                      backY - backMargin,
                        Graphics.LEFT | Graphics.TOP,
                                      fontSize, true, false);
                drawBoard(g);
            } else {
                // General partial redraw: repaint each dirty column in full.
                for (int k = 0; k < dirtyColumns.size(); k++)
                    for (int row = 0; row < rowCount; row++)
                        this.drawCell(g,
                                    ((Integer) dirtyColumns.elementAt(k)).intValue(), row);
                this.dirtyColumns.removeAllElements();
            }

            if (!gameOver) {
                drawSelector(g);
            }
        } catch (Exception ex) {
            System.out.println("Paint err : " + ex);
        }
    }

    private void drawBoard(Graphics g) {
        for (int row = 0; row < rowCount; row++)
            for (int col = 0; col < colCount; col++)
                this.drawCell(g, col, row);
    }

    /**
     * Main game loop – ticks every ~100 ms via a timed wait while the canvas
     * is shown, and waits for {@link #showNotify()} otherwise.
     *
     * Every third tick:
     * <ul>
     * <li>during the removal phase ({@code state == 7}) the star animation
     * advances; after its last frame the matched cells are removed, the tiles
     * above drop down, empty columns are closed up from the right and the
     * board is checked for remaining moves;</li>
     * <li>the tile shimmer ({@code animFrame}) advances and wraps after 2;</li>
     * <li>{@code pulseFrame} advances during the removal phase.</li>
     * </ul>
     */
    public final void run() {
        // The loop runs only while gameThread refers to this thread. Assigning it anything else
        // ends the loop once the current wait returns.
        for (Thread currentThread = Thread.currentThread();
                currentThread == gameThread;) {
            if (running) {
                ++tickTimer;
                // Outer gate: only process timing at 1/3 frequency.
                if (tickTimer % 3 == 0) {
                    if (state == 7) {
                        ++starTimer;
                        // The star phase advances every third tick. Removal happens on the third
                        // advance after FIRE, roughly 900 ms at 100 ms waits.
                        if (starTimer > 2) {
                            starTimer = 0;
                            hasPendingMatch =  true;
                            // Every matched cell is marked 7 before the scan, so the column walk
                            // below can recognise adjacent removed cells by their grid value
                            // alone.
                            for (int i = 0; i < starCount; i++)
                                grid[starRows[i]][starCols[i]] = 7;
                            while (this.matchedCells.size() > 0
                                    && (this.currentCell =
                                     (Point) this.matchedCells.firstElement())
                                    != null) {
                                this.dirtyColumns.addElement(
                                    new Integer(this.currentCell.column));
                                this.matchedCells.removeElement(this.currentCell);
                                int up = this.currentCell.row,
                                    down = this.currentCell.row,
                                    topRow = this.currentCell.row,
                                    bottomRow = this.currentCell.row;
                                boolean topDone = false;
                                boolean bottomDone = false;
                                // Extend the removed run upwards and downwards in this column.
                                while (down < this.rowCount || up >= 0) {
                                    if (--up >= 0
                                            && grid[up][this.currentCell.column] == 7
                                            && !topDone) {
                                        topRow = up;
                                        Point pt = new Point(
                                                this.currentCell.column,
                                                up);
                                        this.matchedCells
                                          .removeElement(pt);
                                    } else {
                                        topDone =  true;
                                    }
                                    ++down;
                                    if (down < this.rowCount
                                            && grid[down][this.currentCell.column] == 7
                                            && !bottomDone) {
                                        bottomRow = down;
                                        this.matchedCells
                                          .removeElement(new Point(
                                                this.currentCell.column,
                                                down));
                                    } else {
                                        bottomDone =  true;
                                    }
                                    if (topDone && bottomDone) {
                                        break;
                                    }
                                }
                                this.dropCells(topRow, bottomRow, this.currentCell.column);
                            }
                            this.matchedCells.removeAllElements();
                            // Horizontal cascade: find the leftmost empty bottom-row
                            // cell and call moveSliceLeft to compact the grid leftward.
                            for (int col = 0; col < this.colCount - 1; col++) {
                                if (grid[this.colCount - 1][col] == 6) {
                                    this.moveSliceLeft(col);
                                    break;
                                }
                            }
                            // After each removal the board is checked for moves. A true result
                            // makes the next paint leave for the name entry or the menu.
                            this.gameOver = this.hasNoMoves();
                            state = 0;
                            this.midlet.stopSound(2);
                            this.midlet.playSound(2);
                        }
                    }
                    ++animFrame;
                    if (animFrame > 2) {
                        animFrame = 0;
                    }
                    if (state == 7) {
                        // While cells are being removed, pulseFrame cycles through 0..3. From -1
                        // it first becomes 0.
                        if (pulseFrame > 2) {
                            pulseFrame = -1;
                        }
                        ++pulseFrame;
                    }
                    tickTimer = 0;
                }
                try {
                    synchronized (this) {
                        this.wait(100L);
                    }
                } catch (Exception ex) {
                }
                this.repaint();
            } else {
                try {
                    synchronized (this) {
                        this.wait();
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Paints one cell's sprite. An empty cell or a cell marked 7 draws nothing, so its area keeps
     * whatever was painted there before.
     */
    private void drawCell(Graphics g, int col, int row) {
        switch (grid[row][col]) {
            case 0:
                g.setColor(255, 0, 0);
                break;
            case 1:
                g.setColor(0, 255, 0);
                break;
            case 2:
                g.setColor(0, 0, 255);
                break;
            case 3:
                g.setColor(255, 0, 255);
                break;
            case 4:
                g.setColor(255, 255, 0);
                break;
            case 5:
                g.setColor(0, 255, 255);
                break;
            case 6:
                g.setColor(255, 255, 255);
        }
        int px = col * cellWidth + boardLeft,
            py = row * cellHeight + boardTop;
        // Empty cells (type 6) have no sprite to draw.
        if (this.grid[row][col] == 6) {
            return;
        }
        switch (grid[row][col]) {
            case 0:
                // The sprite is anchored at its bottom centre. Cell (0,0) anchors at (7 + 12, 34 +
                // 24) = (19, 58).
                g.drawImage(tileImages[0][animFrame],
                            px + tileOffsetX, py + tileOffsetY, Graphics.HCENTER | Graphics.BOTTOM);
                break;
            case 1:
                g.drawImage(tileImages[1][animFrame],
                            px + tileOffsetX, py + tileOffsetY, Graphics.HCENTER | Graphics.BOTTOM);
                break;
            case 2:
                g.drawImage(tileImages[2][animFrame],
                            px + tileOffsetX, py + tileOffsetY, Graphics.HCENTER | Graphics.BOTTOM);
                break;
            case 3:
                g.drawImage(tileImages[3][animFrame],
                            px + tileOffsetX, py + tileOffsetY, Graphics.HCENTER | Graphics.BOTTOM);
                break;
            case 4:
                g.drawImage(tileImages[4][animFrame],
                            px + tileOffsetX, py + tileOffsetY, Graphics.HCENTER | Graphics.BOTTOM);
                break;
            case 5:
                g.drawImage(tileImages[5][animFrame],
                            px + tileOffsetX, py + tileOffsetY, Graphics.HCENTER | Graphics.BOTTOM);
                break;
            default:
                // Unknown type → no sprite; leaves board background showing through.
        }
    }

    /**
     * Input dispatcher.
     * The right soft key (-7) returns to the menu. Any key other than
     * {@code KEY_NUM5} queues the selected cell for a partial repaint unless
     * cells are being removed.
     * Game-actions 2/5 move the horizontal cursor, 1/6 the vertical cursor.
     * Fire (game-action 8) gathers the matching group around the selected cell.
     * {@code KEY_NUM7} clears the pending match and shows the score screen.
     */
    public final void keyPressed(int keyCode) {
        try {
            // After the game ends, keys are ignored until the name entry or the menu takes over.
            if (gameOver) {
                return;
            } else if (keyCode == -7) {
                midlet.navigate(1);
                midlet.display.setCurrent(midlet.menu);
            }
            if (keyCode != Canvas.KEY_NUM5 && state != 7) {
                hasPendingMatch =  true;
                // Queues the cell the selector is leaving, before the move below, so the next
                // paint redraws that cell and erases the old selector. This is skipped while cells
                // are being removed, because matchedCells then holds the match.
                matchedCells.addElement(new Point(selCol, selRow));
            }
            // KEY_NUM7 is kept as a raw key code so the switch can match it directly instead of
            // through getGameAction.
            if (Canvas.KEY_NUM7 != keyCode) {
                keyCode = getGameAction(keyCode);
            }
            switch (keyCode) {
                case Canvas.UP:
                    if (selRow > 0) {
                        selRow -= 1;
                    } else {
                        return;
                    }
                    break;
                case Canvas.LEFT:
                    if (selCol > 0) {
                        selCol -= 1;
                    } else {
                        return;
                    }
                    break;
                case Canvas.RIGHT:
                    if (selCol < colCount - 1) {
                        selCol += 1;
                    } else {
                        return;
                    }
                    break;
                case Canvas.DOWN:
                    if (selRow < rowCount - 1) {
                        selRow += 1;
                    } else {
                        return;
                    }
                    break;
                case Canvas.FIRE:
                    clickedTile = grid[selRow][selCol];
                    if (clickedTile != 6 && state != 7) {
                        starCount = 0;
                        starTimer = 0;
                        hasPendingMatch =  false;
                        gatherColoredNeighbors(new Point(selCol, selRow), clickedTile);
                        // The selected cell was queued just above, so it counts as part of the
                        // group. The score grows by the square of the group size: 4 tiles give 16
                        // points. When only that cell is queued and it has no equal neighbour, the
                        // size check in gatherColoredNeighbors empties the list and 0 is added.
                        scores.score += (matchedCells.size() * matchedCells.size());
                        for (int i = 0; i < matchedCells.size(); i++) {
                            currentCell = (Point) matchedCells.elementAt(i);
                            state = 7;
                            starCols[i] = currentCell.column;
                            starRows[i] = currentCell.row;
                            starCount++;
                            this.midlet.stopSound(2);
                            this.midlet.playSound(3);
                        }
                    }
                    break;
                case Canvas.KEY_NUM7:
                    // Drop the pending match and repaint the score screen.
                    hasPendingMatch =  false;
                    if (state != 7)
                        matchedCells.removeAllElements();
                    showScore = true;
                    break;
                default:
                    return;
            }
        } catch (Exception ex) {
            System.out.println("Keypress : " + ex);
            return;
        }
    }

    public final void keyReleased(int keyCode) {
        this.repaint();
    }

    public final void pointerPressed(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        this.pointerDown = true;
        // A press in the bottom-right box, backHitWidth by backHitHeight (30 by 20 pixels), acts
        // as the right soft key.
        if (this.pointerX >= this.backX - this.backHitWidth && this.pointerY >= this.backY - this.backHitHeight) {
            this.keyPressed(-7);
        }
    }

    public final void keyRepeated(int keyCode) {
        this.keyPressed(keyCode);
    }

    public final void pointerDragged(int x, int y) {
        this.dragX = x;
        this.dragY = y;
        // Drags in the bottom strip are ignored. Moves of more than 10 pixels from the press point
        // are sent to keyPressed as key codes, which go through getGameAction. pointerX and
        // pointerY are not updated here, so each further drag event past the threshold sends
        // another move.
        if (y < this.backY - this.dragMargin) {
            if (this.pointerY - y > 10) {
                // Clearing pointerDown stops drawSelector from following the pointer and keeps
                // pointerReleased from acting on this gesture.
                this.pointerDown =  false;
        this.keyPressed(-2);
            } else if (y - this.pointerY > 10) {
                this.pointerDown =  false;
        this.keyPressed(-1);
            }

            if (this.pointerX - x > 10) {
                this.pointerDown =  false;
        this.keyPressed(-4);
            } else if (x - this.pointerX > 10) {
                this.pointerDown =  false;
        this.keyPressed(-3);
            }
        }

    }

    public final void pointerReleased(int x, int y) {
        if (pointerDown) {
            hasPendingMatch =  false;
            // A press without a qualifying drag ends here. KEY_NUM5 skips the repaint queueing in
            // keyPressed and then acts as the game action the device maps it to.
            keyPressed(Canvas.KEY_NUM5);
            pointerDown =  false;
        }
    }

    /**
     * Shifts the right portion of the grid left to close up empty columns.
     *
     * Algorithm:
     *   1. For each column from {@code col} to the last column, collect all
     *      non-empty cells (position + tile type) into a slice vector and
     *      replace them with {@code 6} (empty) in the grid.
     *   2. Keep each non-empty slice and push the column index into
     *      {@code dirtyColumns} for partial redraw.
     *   3. Write the k-th kept slice back into the grid at column
     *      {@code col + k} — effectively sliding everything left.
     *
     * @param col First empty column to be filled.
     */
    private void moveSliceLeft(int col) {
        try {
            if (col > this.colCount) {
                return;
            }
            Vector slices = new Vector(10);

            // Phases 1 and 2: extract columns to shift or empty
            for (int c = col; c < this.colCount; c++) {
                Vector pendingCells = new Vector(10);

                // Empty all non-empty cells in this column; add to slice vector.
                for (int r = 0; r < rowCount; r++) {
                    if (this.grid[r][c] != 6) {
                        pendingCells.addElement(
                            new Point(c, r, this.grid[r][c]));
                        grid[r][c] = 6;
                    }
                }
                if (pendingCells.size() > 0) {
                    slices.addElement(pendingCells);
                }
                // Every column from col onward is marked dirty, including those left empty, so
                // stale tiles get repainted.
                this.dirtyColumns.addElement(new Integer(c));
            }
            // Place extracted column contents into their new positions.
            for (int k = 0; k < slices.size(); k++) {
                Vector pendingCells =
                     (Vector) slices.elementAt(k);

                for (int m = 0; m < pendingCells.size(); m++) {
                    Point cell =
                        (Point) pendingCells.elementAt(m);

                    // Each cell keeps its row, so a column's vertical layout survives the move.
                    grid[cell.row][col + k] =
                                                cell.tile;
                }
            }
        } catch (Exception ex) {
            System.out.println("moveSliceLeft : " + ex);
        }
    }

    /**
     * Images are reloaded on every show because hideNotify releases them. running is set before
     * notifyAll so the woken loop sees it and starts ticking.
     */
    public final void showNotify() {
        this.loadImages();
        this.showScore =  true;
        try {
            this.running =  true;
            this.midlet.playSound(2);
            synchronized (this) {
                this.notifyAll();
            }
        } catch (Exception ex) {}
    }

    /**
     * Once running is false, the loop finishes its current 100 ms wait and then blocks until the
     * next showNotify.
     */
    public final void hideNotify() {
        this.unloadImages();
        this.midlet.stopSound(3);
        this.midlet.stopSound(2);
        this.midlet.stopSound(4);
        try {
            this.running =  false;
        } catch (Exception ex) {}
    }

    private void loadImages() {
        try {
            this.tileImages = new Image[6][3];
            for (int type = 0; type < 6; type++) {
                for (int frame = 0; frame < 3; frame++) {
                    // Files are named by type then frame, e.g. "/Image/21.png" for type 2, frame
                    // 1. If a load fails, that image and every later one stay null.
                    this.tileImages[type][frame] =
                            Image.createImage("/Image/" + type + frame + ".png");
                }
            }

            this.starImages = new Image[4];

            starImages[0] = Image.createImage("/Image/star_A1.png");
            starImages[1] = Image.createImage("/Image/star_A2.png");
            starImages[2] = Image.createImage("/Image/star_A3.png");
            boardImage = Image.createImage("/Image/board.jpg");
            this.selectorImage = Image.createImage("/Image/selector.png");
            this.selectorDimImage = Image.createImage("/Image/selector1.png");
        } catch (Exception ex) {
            System.out.println("create image error");
            ex.printStackTrace();
        }

    }

    /**
     * Expects loadImages to have run, because the arrays themselves are indexed without a null
     * check.
     */
    private void unloadImages() {
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 3; ++j) {
                this.tileImages[i][j] = null;
            }
        }

        this.selectorImage = null;
        this.selectorDimImage = null;

        for (int i = 0; i < 3; ++i) {
            this.starImages[i] = null;
        }

        this.boardImage = null;
        System.gc();
    }

    /** Drops the cells above the removed rows top..bottom of a column down. */
    private void dropCells(int top, int bottom, int col) {
        int count = bottom - top + 1;

        for (int row = bottom; row >= 0; --row) {
            int source = row - count;
            if (source >= 0) {
                this.grid[row][col] = this.grid[source][col];
            } else {
                this.grid[row][col] = 6;
            }
        }
        // The matched cells still queued above the removed rows drop with them.
        for (int i = 0; i < this.matchedCells.size(); ++i) {
            Point cell = (Point) this.matchedCells.elementAt(i);
            if (cell.column == col && cell.row < top) {
                cell.row += count;
            }
        }

    }

    private boolean hasNoMoves() {
        for (int col = 0; col < colCount; col++) {
            for (int row = 0; row < rowCount; row++) {
                if (grid[row][col] != 6) {
                    if (this.hasNeighbors(
                            new Point(col, row, this.grid[
                                                                row][col]))) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private boolean hasNeighbors(Point cell) {
        try {
            if (cell.row > 0 && grid[cell.row - 1][cell.column]
                    == cell.tile) {
                return true;
            } else if (cell.row < this.rowCount && cell.row + 1 < this.rowCount
                    && this.grid[cell.row + 1][cell.column] == cell.tile) {
                return true;
            } else if (cell.column > 0
                    && this.grid[cell.row][cell.column - 1] == cell.tile) {
                return true;
            } else if (cell.column < this.colCount && cell.column + 1 < this.colCount
                    && this.grid[cell.row][cell.column + 1] == cell.tile) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            System.out.println("hasNeighbors : " + ex);
            return false;
        }
    }

    private void gatherColoredNeighbors(Point cell, int color) {
        try {
            Vector found = new Vector(10);
            Point neighbor;
            if (cell.row > 0 && grid[cell.row - 1][cell.column] == color) {
                neighbor = new Point(cell.column, cell.row - 1);
                // Vector.contains compares with Point.equals. The duplicate check, and so the end
                // of the recursion, depends on how Point compares cells.
                if (!this.matchedCells.contains(neighbor)) {
                    found.addElement(neighbor);
                    this.matchedCells.addElement(neighbor);
                }
            }

            if (cell.row < this.rowCount && cell.row + 1 < this.rowCount
                    && grid[cell.row + 1][cell.column] == color) {
                neighbor = new Point(cell.column, cell.row + 1);
                if (!this.matchedCells.contains(neighbor)) {
                    found.addElement(neighbor);
                    this.matchedCells.addElement(neighbor);
                }
            }

            if (cell.column > 0 && grid[cell.row][cell.column - 1] == color) {
                neighbor = new Point(cell.column - 1, cell.row);
                if (!this.matchedCells.contains(neighbor)) {
                    found.addElement(neighbor);
                    this.matchedCells.addElement(neighbor);
                }
            }

            if (cell.column < this.colCount && cell.column + 1 < this.colCount
                    && grid[cell.row][cell.column + 1] == color) {
                neighbor = new Point(cell.column + 1, cell.row);
                if (!this.matchedCells.contains(neighbor)) {
                    found.addElement(neighbor);
                    this.matchedCells.addElement(neighbor);
                }
            }

            for (int i = 0; i < found.size(); i++) {
                // The recursion goes one level deeper for each newly found cell, so stack depth
                // grows with the group size.
                this.gatherColoredNeighbors((Point) found.elementAt(i), color);
            }

            // A single entry never forms a match and is discarded.
            if (this.matchedCells.size() == 1) {
                this.matchedCells.removeAllElements();
            }
        } catch (Exception ex) {
            System.out.println("gatherColoredNeighbors : " + ex);
        }

    }

    private int randomColor() {
        int value = this.rng.nextInt();
        // The sign is folded before taking the remainder, because % keeps the dividend's sign: -13
        // % 6 is -1.
        if (value < 0) {
            value = value * -1;
        }

        return value % 6;
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer();

        for (int row = 0; row < this.rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                buffer.append(this.grid[row][col] + " ");
            }

            buffer.append("\n");
        }

        return buffer.toString();
    }

    private TextField showNameEntry() {
        try {
            this.nameForm = new Form("Enter your name");
            this.nameForm.append("Enter Your Name");
            this.nameField = new TextField("", "", 32, TextField.ANY);
            this.nameForm.append(this.nameField);
            this.nameForm.addCommand(midlet.okCommand);
            this.midlet.display.setCurrent(this.nameForm);
            this.nameForm.setCommandListener(this);
        } catch (Exception ex) {
            System.out.println("player name in midlet");
        }

        return this.nameField;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == midlet.okCommand) {
            String name = this.nameField.getString();
            if (name.length() == 0) {
                name = "Dummy";
            }

            int rank;
            // Picks the first entry the score equals or beats, so a tie goes above the existing
            // entry. Lower entries shift down and the fifth drops off. Example: 50,40,30,20,10
            // with 35 becomes 50,40,35,30,20.
            for (rank = 0; rank < 5; rank++) {
                if (scores.score < scores.highScores[rank]) {
                    continue;
                }

                for (int i = 4; i > rank; --i) {
                    scores.highScores[i] =
                                        scores.highScores[i - 1];
                    scores.playerNames[i] =
                                       scores.playerNames[i - 1];
                }

                scores.highScores[rank] = scores.score;
                scores.playerNames[rank] = name;
                break;
            }

            this.nameField.setString("");
            // Clearing gameOver and setting needsFullRedraw make the next paint of this canvas
            // deal a fresh board.
            this.gameOver =  false;
            this.needsFullRedraw =  true;
            midlet.navigate(1);
            midlet.display.setCurrent(midlet.menu);
        }

    }

}
