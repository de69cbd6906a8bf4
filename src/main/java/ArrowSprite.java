import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Falling directional arrow with a colour.
 */
public class ArrowSprite extends Arrow {
	/**
	 * Colour code, whose meaning depends on the constructor used. It stays 0 if the victory
	 * constructor gets an unknown code or its image fails to load.
	 */
	private int colour = 0;

	/**
	 * Constructs a new directional arrow with position and [optionally] a random
	 * colour.
	 * 
	 * @param game      Current game reference;
	 * @param direction Direction of the arrow (1=up, 2=dn, 3=lt, 4=rt);
	 * @param height    Height the arrow starts from, the bottom of the screen;
	 * @param width     Screen width, from which the arrow's lane is derived;
	 * @param rndColor  If true a random colour is used, otherwise colour 1 is
	 *                  used.
	 */
	public ArrowSprite(Game game, int direction, int height, int width, boolean rndColor) {
		// The base constructor already loads the plain image for this direction. The switch below
		// replaces it only for colours 2 (red) and 3 (yellow), so any other value, or a failed
		// load, keeps the plain image.
		super(game, direction, height, width);
		if (rndColor) {
			colour = StarfieldLayer.randomRange(1, 3);

			switch (direction) {
			case 1:
				try {
					if (colour == 2) {
						image = Image.createImage("/red_arrow_up.png");
					} // if
					if (colour == 3) {
						image = Image.createImage("/yel_arrow_up.png");
					} // if
				} // try
				catch (IOException ex) {
					System.out.println("Cannot Load Image: " + ex);
				} // catch
				break;
			case 2:
				try {
					if (colour == 2) {
						image = Image.createImage("/red_arrow_dn.png");
					} // if
					if (colour == 3) {
						image = Image.createImage("/yel_arrow_dn.png");
					} // if
				} // try
				catch (IOException ex) {
					System.out.println("Cannot Load Image: " + ex);
				} // catch
				break;
			case 3:
				try {
					if (colour == 2) {
						image = Image.createImage("/red_arrow_lt.png");
					} // if
					if (colour == 3) {
						image = Image.createImage("/yel_arrow_lt.png");
					} // if
				} // try
				catch (IOException ex) {
					System.out.println("Cannot Load Image: " + ex);
				} // catch
				break;
			case 4:
				try {
					if (colour == 2) {
						image = Image.createImage("/red_arrow_rt.png");
					} // if
					if (colour == 3) {
						image = Image.createImage("/yel_arrow_rt.png");
					} // if
				} // try
				catch (IOException ex) {
					System.out.println("Cannot Load Image: " + ex);
				} // catch
				break;
			} // switch
		} // if
		else {
			colour = 1;
		} // else
	} // ArrowSprite

	/**
	 * Constructs a complete arrow for the final victory screen.
	 * 
	 * @param game The victory canvas;
	 * @param x    Location of the arrow along the x axis;
	 * @param y    Passed on to the base class, which does not use it;
	 * @param col  Color of the victory arrow (red, yellow, plain).
	 */
	public ArrowSprite(WinCanvas game, int col, int x, int y) {
		// The codes here differ from the game constructor: 1 is red, 2 yellow, 3 plain. Any other
		// col keeps the base arrow_up image and leaves colour at 0. Colour is set after each load,
		// so it also stays 0 if loading throws.
		super(game, x, y);
		try {
			switch (col) {
			case 1:
				image = Image.createImage("/red_arrow_up.png");
				colour = 1;
				break;
			case 2:
				image = Image.createImage("/yel_arrow_up.png");
				colour = 2;
				break;
			case 3:
				image = Image.createImage("/arrow_up.png");
				colour = 3;
				break;
			} // switch
		} // try
		catch (IOException ex) {
		} // catch
	} // ArrowSprite

	/**
	 * Recolors the specified image.
	 * 
	 * @param image The image whose pixels to recolor;
	 * @param color The color to apply to the original image.
	 * @return Int array of recolered pixels.
	 */
	private static int[] recolorPixels(Image image, int color) {
		// One int per pixel; getRGB uses the width as scan length, so rows are packed with no
		// padding.
		int[] pixels = new int[(image.getWidth() * image.getHeight())];

		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			int rgb = pixels[i];

			// The shift is signed, so an alpha of 0xFF gives a = -1; shifting back by 24 drops the
			// extra bits and restores 0xFF000000.
			int a = (rgb & 0xff000000) >> 24;
			int r = (rgb & 0x00ff0000) >> 16;
			int g = (rgb & 0x0000ff00) >> 8;
			int b = (rgb & 0x000000ff) >> 0;

			// color
			switch (color) {
			case 1:
				r = 0;
				g = 50;
				b = 255;
				break;
			case 2:
				r = 255;
				g = 0;
				b = 0;
				break;
			case 3:
				r = 255;
				g = 255;
				b = 0;
				break;
			} // switch
			// Addition acts as OR here because the four fields never overlap.
			pixels[i] = (a << 24) + (r << 16) + (g << 8) + b;
		} // for

		return pixels;
	} // recolorPixels

	/**
	 * Returns the current color code of the arrow in use.
	 * 
	 * @return The current color code.
	 */
	public int getColour() {
		return colour;
	} // getColour

	/**
	 * Returns an instance of this image with tint applied.
	 * 
	 * @param colour The tint color;
	 * @param image  The image to tint.
	 * @return The tinted image.
	 */
	public static Image tintImage(int colour, Image image) {
		// Output size is fixed at 20x20, so the source should be 20x20. A smaller one makes
		// createRGBImage throw because the array holds fewer than 400 pixels. Alpha is processed,
		// which keeps transparency.
		return Image.createRGBImage(recolorPixels(image, colour), 20, 20, true);
	} // tintImage

} // ArrowSprite
