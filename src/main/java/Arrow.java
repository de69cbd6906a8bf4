import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Base class for all directional arrows.
 */
public class Arrow {
	/**
	 * Defaults are inactive, direction 0 and speed 1 until a constructor or setter changes them.
	 */
	public boolean active = false;
	public int direction = 0;
	public int xPos;
	public int yPos;
	public int speed = 1;
	public Image image;

	/**
	 * Constructs a new directional arrow with basic position metadata.
	 * 
	 * @param caller Current game reference;
	 * @param dir    Direction of the arrow (1=UP, 2=DN, 3=LT, 4=RT);
	 * @param height Height the arrow starts from, the bottom of the screen;
	 * @param width  Screen width, from which the arrow's lane (its x position) is derived.
	 */
	public Arrow(Game caller, int dir, int height, int width) {
		yPos = height;

		// Integer division truncates toward zero: width 120 gives xOff 10, and any width from 77
		// to 83 gives 0. Up, down and right scale it by 1, 2 and 3 from bases 20, 40 and 60, so
		// width 120 puts their lanes at 30, 60 and 90. Left is always at 0.
		int xOff = (width - 80) / 4;

		// A dir outside 1 to 4 leaves direction 0, xPos at 0 and image null.
		switch (dir) {
		// UP
		case 1:
			direction = 1;
			xPos = 20 + xOff * 1;

			try {
				image = Image.createImage("/arrow_up.png");
			} // try
			catch (IOException ex) {
				System.out.println("Cannot Load Image: " + ex);
			} // catch
			break;
		// DOWN
		case 2:
			direction = 2;
			xPos = 40 + xOff * 2;

			try {
				image = Image.createImage("/arrow_dn.png");
			} // try
			catch (IOException ex) {
				System.out.println("Cannot Load Image: " + ex);
			} // catch
			break;
		// LEFT
		case 3:
			direction = 3;
			xPos = 0;

			try {
				image = Image.createImage("/arrow_lt.png");
			} // try
			catch (IOException ex) {
				System.out.println("Cannot Load Image: " + ex);
			} // catch
			break;
		// RIGHT
		case 4:
			direction = 4;
			xPos = 60 + xOff * 3;

			try {
				image = Image.createImage("/arrow_rt.png");
			} // try
			catch (IOException ex) {
				System.out.println("Cannot Load Image: " + ex);
			} // catch
			break;
		} // switch
	} // Arrow

	/**
	 * Constructs a simple directional arrow for the menu screen.
	 * 
	 * @param menu The menu canvas reference.
	 */
	public Arrow(MenuCanvas menu) {
		// The position fields stay at 0; only direction and image are set.
		direction = 4;
		try {
			image = Image.createImage("/arrow_rt.png");
		} // try
		catch (IOException ex) {
			System.out.println("Cannot Load Image: " + ex);
		} // catch
	} // Arrow

	/**
	 * Constructs a complete arrow for the final victory screen.
	 * 
	 * @param game The victory canvas;
	 * @param x    Location of the arrow along the x axis;
	 * @param y    Unused.
	 */
	public Arrow(WinCanvas game, int x, int y) {
		// y is ignored, so yPos stays 0.
		xPos = x;
		direction = 1;

		try {
			image = Image.createImage("/arrow_up.png");
		} // try
		catch (IOException ex) {
			System.out.println("Cannot Load Image: " + ex);
		} // catch
	} // Arrow

	/**
	 * Constructs an arrow for the scoring screen.
	 * 
	 * @param game The score canvas;
	 * @param x    Location of the arrow along the x axis;
	 * @param y    Unused.
	 */
	public Arrow(ScoreCanvas game, int x, int y) {
		// As with the victory arrow, y is ignored and yPos stays 0.
		xPos = x;
		direction = 1;

		try {
			image = Image.createImage("/arrow_up.png");
		} // try
		catch (IOException ex) {
			System.out.println("Cannot Load Image: " + ex);
		} // catch
	} // Arrow

	/**
	 * Returns the current image in use.
	 * 
	 * @return The current image in use.
	 */
	public Image getImage() {
		// Fetching the image also marks the arrow active, so a caller that only draws it still
		// changes its state.
		setActive(true);
		return image;
	} // getImage

	/**
	 * Returns the direction of the arrow.
	 * 
	 * @return The current direction of the arrow.
	 */
	public int getDirection() {
		return direction;
	} // getDirection

	/**
	 * Returns the y position of the arrow.
	 * 
	 * @return The current y position of the arrow.
	 */
	public int getYPos() {
		return yPos;
	} // getYPos

	/**
	 * Sets the y position of the arrow.
	 * 
	 * @param y The new y position of the arrow.
	 */
	public void setYPos(int y) {
		yPos = y;
	} // setYPos

	/**
	 * Returns the x position of the arrow.
	 * 
	 * @return The current x position of the arrow.
	 */
	public int getXPos() {
		return xPos;
	} // getXPos

	/**
	 * Sets the x position of the arrow.
	 * 
	 * @param x The new x position of the arrow.
	 */
	public void setXPos(int x) {
		xPos = x;
	} // setXPos

	/**
	 * Returns the current state of the arrow.
	 * 
	 * @return The current state of the arrow.
	 */
	public boolean getActive() {
		return active;
	} // getActive

	/**
	 * Sets the active state of the arrow.
	 * 
	 * @param state The new active state of the arrow.
	 */
	public void setActive(boolean state) {
		active = state;
	} // setActive

	/**
	 * Returns the speed of the arrow.
	 * 
	 * @return The current speed of the arrow.
	 */
	public int getSpeed() {
		return speed;
	} // getSpeed

	/**
	 * Sets the speed of the arrow.
	 * 
	 * @param speed The new speed of the arrow.
	 */
	public void setSpeed(int speed) {
		this.speed = speed;
	} // setSpeed

} // Arrow
