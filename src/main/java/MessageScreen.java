import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrollable text screen. The title picks the high-score table, and game.state 122 draws the about
 * image. A white rounded panel is drawn behind either.
 */
public final class MessageScreen extends Canvas {
  public String message = "No Data ";
  public String title ;
  /**
   * Starts with five slots. ensureCapacity adds five at a time.
   */
  public String[] lines = new String[]{null, null, null, null, null};
  public int lineCount =0;
  public int firstLine;
  public int totalLines;
  public int visibleEnd;
  public int gameWidth, gameHeight;
  public int lineHeight;
  public int textOffset = 6;
  public Font font = Font.getFont(Font.FACE_SYSTEM , Font.STYLE_PLAIN , Font.SIZE_SMALL);
  /**
   * Read at construction, so later size changes are not followed. Background fill and pointer
   * areas use these, other drawing uses game.screenWidth and screenHeight.
   */
  public int canvasHeight = getHeight();
  public int canvasWidth = getWidth();
  public Command leftCommand, rightCommand;
  public CommandListener commandListener;
  public Image backImage, aboutImage;
  public int textSize;
  public TheMummysTreasure game;

    //score board
    public int nameX, scoreX, headerY, rowY, scoreColumnX, rowSpacing;
    public int topMargin, textY, bottomMargin, leftMargin;
    //scrollbar
    public int scrollBarHeight, scrollBarX, scrollThumbHeight;
    //about-us.png
    public int imageX, imageY;
    //paint()
    public int panelX, panelY, panelWidth,
    panelHeight, arcWidth, arcHeight;
    public int columnMargin;
    public int pointerY;
    public boolean dragging;

  public MessageScreen(String menuTitle, TheMummysTreasure theGame) {
    title = menuTitle; //title is the selected menu item to show
    this.game = theGame;
    this.game.initScreen(this);
    gameWidth = game.screenWidth; // game/screen phone width
    gameHeight = game.screenHeight;//game/screen phone height
    initLayout();
  }

  public final void setTitle(String text) {
    title = text;
  }

  private void loadImages() {// loads the background and about-us images when the screen is shown
    try {
       backImage = Image.createImage("/menuback.jpg");
       aboutImage = Image.createImage("/about-us.png");
    }
    catch (Exception e) {}
  }

  /**
   * Fixed pixel layout. It runs from both the constructor and showNotify, so these fields are
   * reset on every show.
   */
  private void initLayout(){
    topMargin=18;
    textY=95;
    bottomMargin=20;
    leftMargin=15;
    nameX=35;
    scoreX=70;
    headerY=220;
    rowY=130;
    scoreColumnX=200;
    rowSpacing=24;
    columnMargin=40;
    textSize=12;
    scrollBarHeight=210;
    scrollBarX=235;
    scrollThumbHeight=15;
    panelX=0;
    panelY=85;
    panelWidth=240;
    panelHeight=220;
    arcWidth=20;
    arcHeight=20;
    imageX=8;
    imageY=115;
    lineHeight=18;
  }

  public final void paint(Graphics graphics) {

    TheMummysTreasure.reset();
   try{
         int drawnLines=0;

    if(backImage != null) { // draw background image
       graphics.drawImage(backImage, 0,  0, Graphics.TOP|Graphics.LEFT);
     }
    else
     {// any solid colour can be used
       graphics.setColor(141, 0, 222);
        graphics.fillRect(0, 0 , canvasWidth ,canvasHeight);
        }

    //draw the white panel behind the text
    graphics.setColor(255,255,255);
    graphics.fillRoundRect( panelX, panelY, panelWidth, panelHeight,arcWidth,arcHeight);

    if(title != null){
      graphics.setColor(0,0,0);
    }

   // == compares references. It matches only the same String instance, such as the interned
   // literal. An equal string built at runtime falls to the text branch.
   if(title == "High Scores")
   {             //g, text,  x,  y, anchor,  textSize,  white,  black
     BitmapFont.drawText(graphics , "NAME", nameX, gameHeight-headerY , Graphics.TOP | Graphics.LEFT, textSize, false, true);
     BitmapFont.drawText(graphics, "SCORE", gameWidth-scoreX, gameHeight-headerY , Graphics.TOP | Graphics.LEFT, textSize, false, true);
     // Set the line colour
     graphics.setColor(235, 205, 205);
    // Always five rows, so playerNames and highScores need at least five entries.
    for(int i = 0; i < 5; ++i){
      BitmapFont.drawText(graphics, game.saveData.playerNames[i], nameX, rowY + i*rowSpacing ,Graphics.TOP | Graphics.LEFT, textSize, false, true);
      // Right-anchored at scoreColumnX so scores line up on their last digit.
      BitmapFont.drawText(graphics, String.valueOf(game.saveData.highScores[i]), scoreColumnX, rowY + i*rowSpacing ,Graphics.TOP | Graphics.RIGHT, textSize, false, true);
    }
   }
   else
   {
    graphics.setFont(font);
    int y = textY;

    if (lineCount == 0) { // In general this should be a message like "no data" or "loading"
      graphics.setColor(0, 0, 0);
      graphics.drawString(message, (gameWidth - graphics.getFont().stringWidth(message)) / 2,  y+textOffset/2,Graphics.TOP | Graphics.LEFT);
    }
    else if (lineCount == 1) {  // If one line then the message is probably status info
      graphics.drawString(lines[0], gameWidth/2,  y,Graphics.HCENTER | Graphics.TOP);
    }
    else {  //otherwise display as many lines as fit, starting with firstLine
      graphics.setColor(0, 0, 0);
      int j = firstLine;
      // Stop when the next line down would be off the screen
      while (j < lineCount && (y + lineHeight) < (game.screenHeight-bottomMargin)) {
        // In state 122 the about image replaces the text. Lines are still counted so scrolling
        // limits stay the same.
        if(game.state == 122){
            graphics.drawImage(aboutImage, imageX , imageY,  Graphics.TOP|Graphics.LEFT);
        }
        else{
          //BitmapFont.drawText( g,  text,  x,  y,  anchor,  textSize,  white,  black)
          BitmapFont.drawText(graphics,  lines[j], leftMargin, y ,Graphics.TOP | Graphics.LEFT, textSize, false, true);
        }
            y = y + lineHeight;
            j++;
            drawnLines++;
        }
        // One past the last line drawn. keyPressed reads it to stop scrolling down, so it depends
        // on a paint having run.
        visibleEnd = j;
   }
   // Display a scroll bar when not all lines fit
   if(game.state != 122)
    drawScrollBar(graphics, scrollBarX , textY, scrollBarHeight, lineCount , drawnLines , firstLine , visibleEnd,  0, scrollThumbHeight);
   }
   //draw soft keys
   graphics.setColor(0, 0, 0);
   if (leftCommand != null){
     graphics.drawString(leftCommand.getLabel(), 1, gameHeight-2, Graphics.BOTTOM|Graphics.LEFT );
   }
   if (rightCommand != null){
     BitmapFont.drawText(graphics, rightCommand.getLabel(), game.screenWidth - BitmapFont.textWidth(rightCommand.getLabel(), textSize), game.screenHeight, Graphics.BOTTOM|Graphics.LEFT, textSize, true, false);
   }
   }catch(Exception e){}
  }

  private static void drawScrollBar(Graphics graphics, int scrollBarX, int scrollBarTopY, int scrollBarHeight, int itemCount, int visibleItems, int firstVisibleItem, int lastVisibleItem, int thumbTopY, int thumbHeight) {
    try{
        int y2 = 0;
        int itemsHiddenCount = itemCount - visibleItems;
        if (itemsHiddenCount > 0) { // If all the list items are visible then don't bother with scroll bar
            y2 = scrollBarHeight - thumbHeight;
            // Multiply before dividing to keep integer precision. Track 210 and thumb 15 give 195.
            // With 30 lines, 11 shown and firstLine 5, the thumb sits at 195*5/19 = 51.
            int y = y2 * firstVisibleItem / itemsHiddenCount;
            // Special case where the last item is visible, so the thumb goes to the bottom
            if (lastVisibleItem - thumbTopY < visibleItems && lastVisibleItem == itemCount - 1) {
                y = y2;
            }
                graphics.setColor(0, 0, 0);
                graphics.fillRect(scrollBarX-2, scrollBarTopY, 6,  + scrollBarHeight);
                graphics.setColor(255, 255, 255);
                graphics.drawRect(scrollBarX-2, scrollBarTopY, 6, scrollBarHeight);
                graphics.fillRect(scrollBarX-1, scrollBarTopY+y+1, 5 , thumbHeight-1);
           }
         }catch(Exception e){
                System.out.println("in scrollbar");
                e.printStackTrace();
          }
  }

  public final void removeCommand(Command cmd) {
    if (cmd == leftCommand)
      leftCommand = null;
    else if (cmd == rightCommand)
      rightCommand = null;
  }

  public final void addCommand(Command cmd) {
    int type= cmd.getCommandType();
    if(type == Command.BACK || type == Command.CANCEL || type == Command.EXIT)
      rightCommand = cmd;
    else
      leftCommand = cmd;
  }

  public final void setCommandListener(CommandListener theListener) {
    commandListener = theListener;
  }

  // The setText method splits a long String into a number of lines for display
  public final void setText(String text) {
    int i = 0;
    int start =  0 , pixelLength =0, lastWord =0 ;
    // Usable width: with screenWidth 240, an "M" of 10 px and columnMargin 40, lines wrap at 190
    // px.
    int maxLength = game.screenWidth - BitmapFont.textWidth("M",textSize) - columnMargin;

    firstLine = 0;
    lineCount = 0;
    lines[lineCount] = "";

    //Convert to a character array to make parsing easier
    char[] characters = (text + " ").toCharArray();

    boolean isSpace = false;  // This helps stop lines starting with spaces

    for (i = 0 ; i < characters.length ; i ++)  {

      // pixelLength is the width of the current word since start.
      pixelLength += BitmapFont.advanceWidth(characters[i],textSize) ; 
      //on a new line, a new string containing all the characters that make up the line is created
      if (characters[i] ==  '\r' || characters[i] ==  '\n') {//when you encounter carriage return/new line
        //Create the string from the start of the line and the last whitespace character
        lines[lineCount] = lines[lineCount] +  new String(characters, start , i - start);
        lineCount++;  //increase the line count and increase the size of the lines array if required
        ensureCapacity(lineCount);
        lines[lineCount] =  "";  //Create a new string for the line,For the next line of text to be displayed
        lastWord = 0;
        pixelLength = 0 ;
        start = i + 1;
      }
      else if (characters[i] ==  ' ') { //at a space the finished word is appended to the current line
        lines[lineCount] = lines[lineCount] + new String(characters, start , i - start) + " ";
        // lastWord holds the width of the whole line so far, including its trailing space.
        lastWord = BitmapFont.textWidth(lines[lineCount], textSize);
        pixelLength = 0;
        start = i + 1;
        isSpace = true;
      }
      else if (pixelLength +  lastWord > maxLength){//the current word doesn't fit on the line
        // The line already has a word, so the partial word starts the next line.
        if (isSpace) {
          lineCount++;
          ensureCapacity(lineCount);
          lines[lineCount] =  new String(characters, start , i - start);//Start the next line from the current word and continue
          isSpace =  false;
        }
        else { // If there are no spaces then the word is too long for one line and will need splitting
          lines[lineCount] =  lines[lineCount] +  new String(characters, start , i - start);
          lineCount++;
          ensureCapacity(lineCount);
          lines[lineCount] = "";
        }
        pixelLength = BitmapFont.advanceWidth(characters[i],textSize) ;
        lastWord = BitmapFont.textWidth(lines[lineCount], textSize);
        // The character that overflowed begins the next chunk.
        start = i;
      }

    }
    // Counts the final line. If text ends with a newline, that line is empty.
    lineCount++;
    ensureCapacity(lineCount);

    totalLines = lineCount;
  }

  private void ensureCapacity(int minCapacity) { // If we need more space for lines then expand the array
      // Grows only on an exact match. Callers raise lineCount one at a time, so it is never
      // skipped.
      if (minCapacity == lines.length) {  // Currently there are (lines.length) elements in the array
        String[] n = new String[lines.length + 5]; //  Increase by 5 elements at a time
        System.arraycopy(lines, 0, n, 0, lines.length);
        lines = null;
        lines = n;
        System.gc();
       }
  }

  public final void keyPressed(int keyCode) {

    if (getGameAction(keyCode) == Canvas.DOWN) {
      if (totalLines > visibleEnd)
        firstLine++;
    } else if (getGameAction(keyCode) == Canvas.UP)
      if (firstLine > 0)
        firstLine--;

    // The -6 and -7 sent by the pointer handlers act only when they equal the game's soft key
    // codes.
    if ( keyCode == game.leftSoftKey && leftCommand != null && commandListener != null)  {
         commandListener.commandAction(leftCommand, this);
       }
    if ( keyCode == game.rightSoftKey && rightCommand != null && commandListener != null)  {
         commandListener.commandAction(rightCommand, this);
       }

    this.repaint();
  }

 public final void pointerPressed(int x, int y){
     pointerY=y;
     dragging=true;
     // The soft-key area uses the sizes held by game.menu.
     if(x >= canvasWidth-game.menu.rightBoundary && y >= canvasHeight-game.menu.softKeyArea){
          keyPressed(-7);
     }
 }

  public final void keyRepeated(int keyCode) {
      keyPressed(keyCode);
  }

public final void pointerDragged(int x, int y) {
   int moveDist = pointerY-y;
     // Same 50 px drag rule as the menu: up sends -2 and down sends -1.
     if(moveDist>50){
         dragging=false;//a drag no longer counts as a tap on release
            keyPressed(-2);
     }else if(y-pointerY>50){
     dragging=false;
        keyPressed(-1);
   }
}

  public final void pointerReleased(int x, int y) {
    if(dragging) {
      // A tap below game.menu.listTopY and above the soft-key strip counts as the left soft key.
      if(y > game.menu.listTopY && y < canvasHeight-game.menu.softKeyArea) {
        dragging=false;
        keyPressed(-6);//left softkey action
      }
    }
  }


  public final void showNotify() {
    initLayout();
    loadImages();
  }
  public final void hideNotify() {
    // Only backImage is dropped. aboutImage stays loaded.
    releaseImages();
    System.gc();
  }

  public final void releaseImages() {
    backImage =null;
     System.gc();
    }
}
