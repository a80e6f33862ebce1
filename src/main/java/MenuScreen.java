/*
 * Shows a scrolling list menu on a Canvas and turns key and touch input into commands for
 * commandListener. Items go into a fixed array, and the window firstVisible..lastVisible of at
 * most visibleRows rows is kept around selectedIndex by clampViewport. showNotify loads images,
 * starts the frame thread once and wakes it. The thread repaints the animated star cursor and
 * switches the menu sound each frame, and hideNotify pauses it by clearing running. Touch events
 * are turned into key codes (-6, -7, -1, -2) and passed to keyPressed, so both kinds of input
 * share one dispatch path.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

 public final class MenuScreen extends Canvas implements Runnable{
  /**
   * items is sized from this value when the object is built, so changing it later does not resize
   * the array.
   */
  public int maxItems = 20;
  public int screenWidth,  screenHeight;
  public Thread thread;
  public CommandListener commandListener;
  public int  itemCount = 0;
  public int selectedIndex = 0;
  public int imageAnchor = Graphics.TOP|Graphics.LEFT;
  public String[] items = new String[maxItems];
  /**
   * Inclusive bounds of the rows paint draws. For example, 0 and 4 mean five rows.
   */
  public int firstVisible = 0, lastVisible = 0;
  public Command leftCommand, rightCommand;
  public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  public int visibleRows = 5;
  public Image backImage = null;
  public boolean running;
  public TheMummysTreasure game;

   public int pointerX,pointerY;
   public boolean pointerDown;
   public int frameTick = 0, starFrame = 0;
  public int tickCount;

  public Image selectImage;
  public Image[] starImages;
  public int itemXOffset=40,starYOffset=35,selectY=0;
  /**
   * Pixel layout values. A tap maps to a row as (y-listTopY)/rowHeight. With a tap at y=185:
   * pos=63, row=2, so selectedIndex becomes firstVisible+2.
   */
  public int listTopY=122,textSize=12,softKeyArea=22,rowHeight=30,textYOffset=10,bottomLimit=80 ,bottomLimitAlt=120,leftBoundary=90,rightBoundary=90,dragBottomMargin=20;
  public boolean softKeyEnabled;
  public int frameCount=0;

  public MenuScreen(String menuTitle, TheMummysTreasure theGame) {
      new SeededRandom(); // created but not kept
      this.game = theGame;
      this.game.initScreen(this);
      screenWidth = game.screenWidth;
      screenHeight = game.screenHeight;
  }


  public final void pointerPressed(int x, int y){
    pointerX=x;
    pointerY=y;
    pointerDown=true;
    // The bottom-left strip, x 1..90 and within softKeyArea of the bottom edge, acts as the left
    // soft key. keyPressed treats -6 as the left command.
    if ( pointerX >= 1 && pointerX <= leftBoundary && pointerY >= screenHeight-softKeyArea)
        keyPressed(-6);///left soft key pressed
    if ( pointerX >= screenWidth-rightBoundary && pointerY >= screenHeight-softKeyArea)
        keyPressed(-7);//right softkey pressed

  }

  public final void keyRepeated(int keyCode) {
      keyPressed(keyCode);
  }

final public void pointerDragged(int x, int y) {
    // Drags count only inside the list band. pointerY is the press position and is not updated
    // here, so each drag event past 50 pixels sends another key. Example: press at 200 and drag to
    // 140 gives moveDist 60, which sends -2.
    if(y > listTopY && y < screenHeight-dragBottomMargin){
        int moveDist = pointerY-y;
        if(moveDist>50){
            // Clearing pointerDown stops pointerReleased from also treating this gesture as a row
            // tap.
            pointerDown=false;//a drag no longer counts as a tap on release
            keyPressed(-2);
            }
        else if(y-pointerY>50){
            pointerDown=false;
            keyPressed(-1);
         }
    }
}

  public final void pointerReleased(int x, int y){//a tap selects the list row under the pointer
    // In state 12 the tappable band stops bottomLimitAlt (120) pixels above the bottom instead of
    // bottomLimit (80).
    if(game.state == 12){
        if(pointerDown) {
            if((y > listTopY)&&(y <screenHeight-bottomLimitAlt)  ){
                pointerDown=false;
                int pos=y-listTopY;
                int row=pos/rowHeight;
                selectedIndex = firstVisible + row;
                keyPressed(-6);//left softkey action
           }
        }
     }
    else{
        if(pointerDown) {
            if((y > listTopY)&&(y <screenHeight-bottomLimit) ){
                 pointerDown=false;
            int pos=y-listTopY;
            int row=pos/rowHeight;
            selectedIndex = firstVisible + row;
            keyPressed(-6);//left softkey action
           }
         }
    }
 }

  /**
   * Slides the window so selectedIndex stays visible. With visibleRows 5, window 0..4 and
   * selection 5, it becomes 1..5. Wrapping from 0 to 9 gives 5..9. The third branch widens a
   * window left short by removeItem one row upward. The final checks keep the window inside
   * 0..itemCount-1.
   */
  public final void clampViewport() {
    if (selectedIndex < firstVisible) {
      firstVisible = selectedIndex;
      lastVisible = firstVisible + visibleRows - 1;
    } else if (selectedIndex > lastVisible) {
      lastVisible = selectedIndex;
      firstVisible = lastVisible - visibleRows + 1;
    } else if ((lastVisible - firstVisible) < visibleRows - 1) {
      firstVisible-- ;
    }
    if (lastVisible >= itemCount) {
      lastVisible = itemCount - 1;
    }
    if (firstVisible < 0) {
      firstVisible = 0;
    }
  }

  public final void run() {  // The run method draws the screen frames at the required frame rate
    // The loop runs only while the thread field still refers to this thread.
    for (Thread me = Thread.currentThread(); me == thread; ) {

      if (running) {


        frameCount++;

 		// Counts one tick per 50 frames. Each frame waits 30 ms.
 		if (frameCount % 50 == 0) { tickCount++; } //counts every 50 frames

        frameTick++;
        // starFrame cycles 0, 1, 2, moving on every third frame, and indexes the three starImages.
        if(frameTick%3 == 0){//for star image blinking
            starFrame++;
            if (starFrame > 2)
             starFrame = 0;
            frameTick = 0;
        }

        // Sound 1 plays only in states 1, 12 and 121, and only while saveData.soundOff is false.
        // It is rechecked every frame.
        if((game.state != 1 && game.state != 12 && game.state != 121) || game.saveData.soundOff)
           game.stopSound(1);
        else
           game.playSound(1);

        repaint();

        try {
          synchronized (this) {
            // A timed wait paces the frames. A notify from showNotify can end it early.
            wait(30);
          }
        }
        catch (Exception ex) {}


      }
      else {
        try {
          synchronized (this) {
            // While paused, the thread sleeps until showNotify calls notify.
            wait();
          }
        }
        catch (Exception ex1) {}
      }
    }
  }

  public final void showNotify() {
    // Splash images are dropped before the menu images are loaded.
    game.splash.releaseImages();//image removed from ram to save memory
    loadImages();
    try {
      // The thread is made only once. Later calls to showNotify just set running and notify the
      // waiting thread.
      if (thread == null) {
        thread = new Thread(this);
        thread.start();
      }
    }
    catch (Exception e) {}
    running = true;
    try {
      synchronized (this) {
        notify();
      }
    }
    catch (Exception e1) {}
  }

  public final void hideNotify() {
    game.stopSound(5);
    game.stopSound(1);
    System.gc();
    running = false;
  }

  public final void loadImages() {
    try{
        // A failed load is swallowed. backImage then stays null, and paint fills the screen with a
        // solid colour.
        backImage = Image.createImage("/menuback.jpg");
        selectImage=Image.createImage("/selectbtn.png");
        starImages=new Image[3];
        for(int i=0;i<3;i++){
            starImages[i] = Image.createImage("/star_" + (i+1) + ".png");
        }
      }
      catch (Exception e) {}
  }
/**
 * y counts drawn rows from 0 at firstVisible. Text is centred and then moved left by itemXOffset.
 * Any exception thrown while drawing silently ends the rest of the frame.
 */
final public void paint(Graphics graphics){
  TheMummysTreasure.reset();
  graphics.setFont(font);
  try{
        int y = 0;

        if(backImage != null){
            graphics.drawImage(backImage, 0, 0, imageAnchor);
        }
        else{// same colour
            graphics.setColor(0xC600E7);
            graphics.fillRect(0,0,screenWidth,screenHeight);
        }

      graphics.setColor(0xFFFFFF);
      if (itemCount > 0) {
         for (int i = firstVisible; i <= lastVisible; i++) {
          if (selectedIndex == i) {
               graphics.setColor(0xFFF200);
               // draw cursor bitmap behind text
               graphics.drawImage(selectImage, game.screenWidth/2-itemXOffset, listTopY + y*rowHeight+selectY, Graphics.HCENTER|Graphics.TOP);
               graphics.drawImage(starImages[starFrame], game.screenWidth/2-itemXOffset,listTopY + y*rowHeight+starYOffset, Graphics.HCENTER|Graphics.BOTTOM);
          }
          else {
              graphics.setColor(0xFFFFFF);
          }
          //g, text,  x,  y,  anchor,  textSize,  white,  black)
          BitmapFont.drawText(graphics,items[i], (game.screenWidth-BitmapFont.textWidth(items[i],textSize)) / 2-itemXOffset, listTopY + y*rowHeight+textYOffset, Graphics.TOP|Graphics.LEFT, textSize, true, false);
          y++;
       }//for
       }//if


       graphics.setColor(0, 0, 0);

      if (leftCommand != null) {
        //BitmapFont.drawText( g, text,  x,  y,  anchor,  textSize,  white,  black)
        BitmapFont.drawText(graphics, leftCommand.getLabel(), 1,  game.screenHeight, Graphics.BOTTOM|Graphics.LEFT, textSize, true, false);
      }
      if (rightCommand != null) {
        // The right label is right-aligned by subtracting its width from the screen width.
        BitmapFont.drawText(graphics, rightCommand.getLabel(), game.screenWidth - BitmapFont.textWidth(rightCommand.getLabel(), textSize), game.screenHeight, Graphics.BOTTOM|Graphics.LEFT, textSize, true, false);
       }
  }
  catch(Exception e){}

  }

  public final void removeCommand(Command cmd) {
    if (cmd == leftCommand) {
      leftCommand = null;
    }
    else if (cmd == rightCommand) {
      rightCommand = null;
    }
  }

  public final void setTitle(String str){
  }

  /**
   * BACK, CANCEL and EXIT commands go in the right slot and all other types in the left. A second
   * command of the same side replaces the first.
   */
  public final void addCommand(Command cmd) {
    int type= cmd.getCommandType();
    if( type== Command.BACK || type ==Command.CANCEL || type==Command.EXIT)
      rightCommand = cmd;
    else
      leftCommand = cmd;
  }

  public final void setCommandListener(CommandListener theListener) {
    commandListener = theListener;
  }

  public final void keyPressed(int keyCode) {

     switch (getGameAction(keyCode)) {
      case UP:
        // Up and down are ignored while game.soundStarted is true.
        if(game.soundStarted) return;
        if (itemCount > 0) {
        selectedIndex = selectedIndex - 1;
        // Wraps upward. From 0 with 5 items: -1 becomes (-1%5+5)%5 = 4.
        selectedIndex = (selectedIndex % itemCount + itemCount) % itemCount;
        clampViewport();
        repaint();
      }
        break;
      case DOWN:
        if(game.soundStarted) return;
        if (itemCount > 0) {
        // Wraps downward. From 4 with 5 items it goes back to 0.
        selectedIndex = (selectedIndex + 1) % itemCount;
        clampViewport();
        repaint();
      }
        break;

      case FIRE:
        // In this case FIRE triggers the right command and returns, so the left-command check
        // below is skipped.
        if (game.soundStarted && softKeyEnabled && rightCommand != null && commandListener != null) {
            commandListener.commandAction(rightCommand, this);
            return;
        }
        break;

      default:
        break;
      }
    // The left command is reached by game.leftSoftKey, by FIRE, or by -6 sent from a touch.
    if ((keyCode == game.leftSoftKey||getGameAction(keyCode) == FIRE || keyCode == -6)) {
      if (leftCommand != null && commandListener != null) {
        commandListener.commandAction(leftCommand, this);
      }
    }
    if ((keyCode == game.rightSoftKey || keyCode == -7)){
           if (rightCommand != null && commandListener != null) {
            commandListener.commandAction(rightCommand, this);
            }
        }
  }

  public final void addItem(String text) {
    appendItem(text);
  }

  public final void appendItem(String text) {
    // Nothing checks capacity here; items holds maxItems entries.
    items[itemCount] = text;
    itemCount++;
    // Grows the window while it is short of visibleRows. With visibleRows 5, items 1 to 5 set
    // lastVisible to 0 through 4, and item 6 leaves it at 4.
    if (((lastVisible - firstVisible) < (visibleRows - 1)) && (lastVisible < (itemCount - 1))) {
      lastVisible = lastVisible + 1;
    }
  }

  public final void removeItem(int index) {
    if (index < itemCount && itemCount > 0) {
        // Shifts later items left. Removing index 1 from [A,B,C] leaves [A,C] with itemCount 2.
        for (int i = index; i < itemCount; i++) {
          items[i] = items[i+1];
        }
        items[itemCount] = null;
      itemCount--;
      // The selection steps back only if it now points past the end while sitting on the last
      // shown row. clampViewport then refits the window.
      if ((selectedIndex >= itemCount) && (selectedIndex != 0) && (lastVisible == selectedIndex)) {
        selectedIndex--;
      }
      clampViewport();
      repaint();
    }
  }

}
