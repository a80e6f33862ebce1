/*
 * Splash screen shown at launch. showNotify loads two images and starts a one-shot thread. That
 * thread plays sound 4, shows the logo on white for 1.5 seconds and the front image for 3 more
 * seconds, then asks the midlet to open the menu. hideNotify stops that sound and drops both
 * images.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {
	private TheMummysTreasure midlet;
	public boolean splashReady;
	public Image frontImage = null;
	public Image logoImage = null;
	public Thread thread = new Thread(this);
	public boolean started = false;

	public SplashCanvas(TheMummysTreasure midlet) {
		this.midlet = midlet;
		this.midlet.initScreen(this);
	}

	public final void showNotify() {
		try {
			this.frontImage = Image.createImage("/front.jpg");
			this.logoImage = Image.createImage("/logo.jpg");
		} catch (Exception e) {
		}

		// A Thread can be started only once, and starting it again throws, so both checks keep a
		// later showNotify from restarting it.
		if (!this.started && !this.thread.isAlive()) {
			this.thread.start();
		}

	}

	public final void hideNotify() {
		this.midlet.stopSound(4);
		this.releaseImages();
	}

	public final void releaseImages() {
		this.frontImage = null;
		this.logoImage = null;
	}

	public final void run() {
		this.midlet.playSound(4);
		this.started = true;

		try {
			Thread.sleep(1500L);
		} catch (InterruptedException e) {
		}

		this.splashReady = true;
		this.repaint();

		try {
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
			System.out.println("welcome error in playsound");
		}

		this.midlet.goToMenu();
	}

	public final void paint(Graphics g) {
		TheMummysTreasure.reset();

		try {
			if (this.splashReady) {
				g.drawImage(this.frontImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			} else {
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
				g.drawImage(this.logoImage, this.midlet.screenWidth / 2, this.midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
		} catch (Exception e) {
			// If an image failed to load, drawImage throws and this fallback text is drawn
			// instead.
			g.drawString("This is splash Screen", 0, this.midlet.screenHeight / 2, 20);
		}

	}
}
