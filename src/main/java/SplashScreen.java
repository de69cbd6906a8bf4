import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Opening scene of the game, designed to Thread independently of rest of game.
 */
public class SplashScreen extends GameCanvas implements Runnable {
	private boolean running = true;
	private Image companyLogo;
	private Image arrowLogo;
	private long startTime = 0;

	/**
	 * super(true) suppresses key events for game keys.
	 */
	public SplashScreen() {
		super(true);
		setFullScreenMode(true);
		loadImages();
		// Images are loaded before the thread starts so the first frame has them to draw.
		new Thread(this).start();
	} // SplashScreen

	/**
	 * Loads the images for this splash screen.
	 */
	private void loadImages() {
		try {
			companyLogo = Image.createImage("/inquisitive_monkey_logo_.png");
			arrowLogo = Image.createImage("/arrowBlast_logo_.png");
		} // try
		catch (IOException ex) {
			System.out.println("Image Load Error: " + ex);
		} // catch
	} // loadImages

	/**
	 * Thread start routine to display splash screen.
	 */
	public void run() {
		try {
			Graphics g = getGraphics();
			startTime = System.currentTimeMillis();
			// Elapsed time picks the frame: under 2500 ms the company logo, 2500 to 5000 ms the
			// game logo, over 5000 ms the loop ends. At exactly 2500 or 5000 nothing is drawn and
			// the previous frame is flushed again.
			while (running) {
				//
				// company logo
				//
				if ((System.currentTimeMillis() - startTime < 2500)) {
					g.setColor(0x00000000);
					g.fillRect(0, 0, getWidth(), getHeight());
					g.drawImage(companyLogo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				} // if
				//
				// game logo
				//
				if ((System.currentTimeMillis() - startTime < 5000) && (System.currentTimeMillis() - startTime > 2500)) {
					g.setColor(0x00000000);
					g.fillRect(0, 0, getWidth(), getHeight());
					g.drawImage(arrowLogo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				} // if
				//
				// move on
				//
				if (System.currentTimeMillis() - startTime > 5000) {
					running = false;
				} // if

				flushGraphics();
				Thread.sleep(10);
				Thread.yield();
			} // while

			// Runs on the splash thread once the loop has ended.
			ArrowBlast.getApp().activateMenu();
		} // try
		catch (Exception ex) {
		} // catch
	} // run

} // SplashScreen
