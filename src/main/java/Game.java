/*
 * Runs one level of a rhythm game on a full-screen GameCanvas with its own thread, where arrows
 * rise up the screen and are scored by how close they are to a target line when the matching key
 * is released. The constructor stores the level and starts run(). run() calls applyLevel to set
 * the static per-level settings, then initGame to build a pool of 15 ArrowSprite objects, images,
 * the starfield layer and music, and sets state 1. Each state-2 frame reads keys, grades hits
 * through findArrow, gradeArrow and retireArrow, moves and spawns arrows, and runs timed events
 * (shift, speedup, shuffle, blindness) chosen by chooseEvent. hideNotify and showNotify move
 * between state 3 and the saved state. When every arrow is hit or gone, state 4 closes the music
 * and passes the tallies to ArrowBlast.activateScore.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Most game state is static, so initGame and applyLevel must reset it at the start of each game;
 * otherwise values such as score and currentColour would carry over from the previous Game
 * instance.
 */
public class Game extends GameCanvas implements Runnable {

	/**
	 * Keeps the main loop in run() going; initGame sets it true and the finish check sets it false
	 * together with state 4.
	 */
	private boolean running;

	/**
	 * Values as used here: 1 started, 2 playing, 3 paused by hideNotify, 4 finished. Shared by all
	 * instances because it is static.
	 */
	private static int state;

	/**
	 * State that was current when pauseGame ran; resumeGame restores it.
	 */
	private int savedState;

	/**
	 * Time of the last setState call; the pause prompt uses it to measure how long play was
	 * halted.
	 */
	private static long stateTime;

	/**
	 * Set while the loop is in state 3. While true, arrows are not moved, nothing spawns, and the
	 * next state-2 frame blocks on the "press any key" prompt until a key is released.
	 */
	private static boolean paused = false;

	private static boolean enabled = true;

	/**
	 * Passed to StarfieldLayer as the background drawn by layerManager.
	 */
	private Image starfieldImage;

	/**
	 * The four direction images are tinted with the hit arrow's colour and drawn at its position
	 * as a flash; each tinted result replaces the stored image.
	 */
	private Image arrowUpImage;

	private Image arrowDownImage;

	private Image arrowLeftImage;

	private Image arrowRightImage;

	private StarfieldLayer starfieldLayer;

	private LayerManager layerManager;

	/**
	 * Added to only by gradeArrow; shown every frame and sent to the score screen.
	 */
	private static int score = 0;

	/**
	 * Grade of the most recent key hit (1 great, 2 ok, 3 poor, 4 miss), chosen by gradeArrow. Zero
	 * before any hit, so no feedback text appears.
	 */
	private static int lastGrade = 0;

	private static int level = 1;

	/**
	 * Start of the feedback-text animation; also used by the finish check, which waits for 1000 ms
	 * after the last hit.
	 */
	private static long lastHitTime = 0;

	/**
	 * Clock for both the warning phase and the active event that follows it; moved forward by the
	 * pause duration so events do not expire while paused.
	 */
	private static long phaseStartTime = 0;

	/**
	 * Arrows that left the top unhit. The game ends when this plus hitCount equals totalArrows.
	 */
	private static int finishedCount = 0;

	private static int hitCount = 0;

	/**
	 * The four direction indexes hold findArrow results, where 30 means no matching arrow.
	 */
	private static int up = 0;

	private static int down = 0;

	private static int left = 0;

	private static int right = 0;

	private static int miss = 0;

	private static int great = 0;

	private static int ok = 0;

	private static int poor = 0;

	/**
	 * Score threshold for the level, sent unchanged to activateScore.
	 */
	private static int requiredScore = 0;

	/**
	 * Top y of the 20-pixel target band drawn as two lines at lineY and lineY + 20; gradeArrow
	 * measures distance from it, and the shift event moves it between 12 and 32.
	 */
	private static int lineY = 12;

	/**
	 * Arrows still to spawn. It counts down by one per spawn, and the event trigger fires when it
	 * equals eventSpawn.
	 */
	private static int spawns;

	/**
	 * Copy of spawns taken in initGame, before any spawn, used as the finish target.
	 */
	private static int totalArrows;

	/**
	 * Milliseconds between spawns. Random mode and the speedup event overwrite it.
	 */
	private static long spawnInterval = 1000;

	/**
	 * Interval saved when an event starts, restored when speedup ends.
	 */
	private static long originalSpawnInterval = 0;

	private long lastSpawnTime = 0;

	/**
	 * Pixels an arrow rises per frame.
	 */
	private static int speed;

	/**
	 * True during the blinking warning that comes before an event is chosen.
	 */
	private static boolean warning = false;

	/**
	 * Colour mode: a hit only counts when the arrow's colour equals currentColour, which cycles 1,
	 * 2, 3 on each FIRE release.
	 */
	private static boolean colours = false;

	private static int currentColour = 1;

	/**
	 * Each event has a pair of flags: the plain flag says the level allows the event, and the
	 * ...Active flag says it is running now.
	 */
	private static boolean shift = false;

	private static boolean shiftActive = false;

	/**
	 * Direction of the shift line: false moves lineY down toward 32, true moves it up toward 12.
	 */
	private static boolean lineUp = false;

	private static boolean lineStatus = false;

	private static boolean shuffle = false;

	private static boolean shuffleActive = false;

	private static boolean speedup = false;

	private static boolean speedupActive = false;

	private static boolean blindness = false;

	private static boolean blindActive = false;

	/**
	 * Top y of the grey blindness rectangle; reset to getHeight() - 20 when a warning starts.
	 */
	private static int blindPos = 0;

	/**
	 * When true, each spawn picks a new random interval.
	 */
	private static boolean random = false;

	/**
	 * Value of spawns at which the next event warning starts. It is re-rolled in 1..spawns after
	 * each event ends.
	 */
	private static int eventSpawn = 0;

	/**
	 * Current and previous frame key states. A key counts once, on release: its bit was set in
	 * oldKeypad and is clear in keypad.
	 */
	private int keypad = 0;

	private int oldKeypad = 0;

	public Player music = null;

	/**
	 * Fixed pool of sprites reused through activateRandomArrow and retireArrow rather than created
	 * per spawn.
	 */
	public ArrowSprite[] arrows = new ArrowSprite[15];

	public Game(int level) {
		// Passing true suppresses ordinary key events, so input comes only from polling
		// getKeyStates in the loop.
		super(true);
		this.setFullScreenMode(true);
		// Stored before the thread starts because run() reads it to call applyLevel.
		Game.level = level;
		new Thread(this).start();
	}

	public void run() {
		final Graphics g = getGraphics();

		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight() + getHeight());
		g.setColor(0xffffff);
		g.drawString(Localizer.getString("Loading"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);

		// applyLevel must run before initGame: initGame copies spawns into totalArrows and builds
		// sprites with the level's speed and colour mode.
		applyLevel(level);

		initGame();

		// Each pass is one frame. Any exception inside a frame is printed and the loop goes on to
		// the next frame.
		while (running) {
			try {
				oldKeypad = keypad;
				keypad = getKeyStates();

				if (state == 1) {
					// Starting the spawn timer here makes the first arrow appear one spawnInterval
					// after play begins, not after loading.
					lastSpawnTime = System.currentTimeMillis();
					setState(2);
					flushGraphics();
				}

				// paused state
				if (state == 3) {
					try {
						Thread.sleep(10);
						Thread.yield();
					} catch (InterruptedException e) {
					}
					// Marks the pause so that, once showNotify restores state 2, the next frame
					// shows the prompt and waits for a key.
					paused = true;
				}

				if (state == 2) {

					long time = System.currentTimeMillis();

					// draw screen
					g.setColor(0x000000);

					g.fillRect(0, 0, getWidth(), getHeight());

					// draw all the layers
					layerManager.paint(g, 0, 0);

					// User Inputs-------------------------------------------------------

					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));

					// Left
					if ((keypad & GameCanvas.LEFT_PRESSED) == 0 && (oldKeypad & GameCanvas.LEFT_PRESSED) != 0) {

						// Direction codes used throughout: 1 up, 2 down, 3 left, 4 right.
						// findArrow returns the highest active arrow of that direction on screen,
						// however far it is from the line.
						left = findArrow(3);
						if (left != 30) {

							// With colour mode off, any found arrow counts; with it on, the
							// arrow's colour must match currentColour, otherwise the press is
							// ignored and the arrow keeps moving.
							if (!colours || (colours && currentColour == arrows[left].getColour())) {

								arrowLeftImage = ArrowSprite.tintImage(arrows[left].getColour(), arrowLeftImage);

								g.drawImage(arrowLeftImage, arrows[left].getXPos(), arrows[left].getYPos(), Graphics.TOP
										| Graphics.LEFT);

								// A hit always increments hitCount, even when gradeArrow returns a
								// miss, so far-off presses still use up the arrow for the finish
								// check.
								hitCount++;

								vibrate();

								lastGrade = gradeArrow(arrows[left].getYPos());

								lastHitTime = System.currentTimeMillis();

								retireArrow(arrows[left]);
							}
						}
					}

					// Right
					if ((keypad & GameCanvas.RIGHT_PRESSED) == 0 && (oldKeypad & GameCanvas.RIGHT_PRESSED) != 0) {

						right = findArrow(4);

						if (right != 30) {

							if (!colours || (colours && currentColour == arrows[right].getColour())) {

								arrowRightImage = ArrowSprite.tintImage(arrows[right].getColour(), arrowRightImage);

								g.drawImage(arrowRightImage, arrows[right].getXPos(), arrows[right].getYPos(), Graphics.TOP
										| Graphics.LEFT);

								hitCount++;

								vibrate();

								lastGrade = gradeArrow(arrows[right].getYPos());

								lastHitTime = System.currentTimeMillis();

								retireArrow(arrows[right]);
							}
						}
					}

					// Up
					if ((keypad & GameCanvas.UP_PRESSED) == 0 && (oldKeypad & GameCanvas.UP_PRESSED) != 0) {

						up = findArrow(1);

						if (up != 30) {

							if (!colours || (colours && currentColour == arrows[up].getColour())) {

								arrowUpImage = ArrowSprite.tintImage(arrows[up].getColour(), arrowUpImage);

								g.drawImage(arrowUpImage, arrows[up].getXPos(), arrows[up].getYPos(), Graphics.TOP
										| Graphics.LEFT);

								hitCount++;

								vibrate();

								lastGrade = gradeArrow(arrows[up].getYPos());

								lastHitTime = System.currentTimeMillis();

								retireArrow(arrows[up]);
							}
						}
					}

					// Down
					if ((keypad & GameCanvas.DOWN_PRESSED) == 0 && (oldKeypad & GameCanvas.DOWN_PRESSED) != 0) {

						down = findArrow(2);

						if (down != 30) {

							if (!colours || (colours && currentColour == arrows[down].getColour())) {

								arrowDownImage = ArrowSprite.tintImage(arrows[down].getColour(), arrowDownImage);

								g.drawImage(arrowDownImage, arrows[down].getXPos(), arrows[down].getYPos(), Graphics.TOP
										| Graphics.LEFT);

								hitCount++;

								vibrate();

								lastGrade = gradeArrow(arrows[down].getYPos());

								lastHitTime = System.currentTimeMillis();

								retireArrow(arrows[down]);
							}
						}
					}

					// Update Arrows-----------------------------------------------
					for (int i = 0; i < arrows.length; i++) {
						// Inactive sprites are skipped, so only spawned arrows move and draw.
						if (arrows[i].getActive()) {

							if (!paused) {
								arrows[i].setYPos(arrows[i].getYPos() - arrows[i].getSpeed());
							}
							g.drawImage(arrows[i].getImage(), arrows[i].getXPos(), arrows[i].getYPos(), Graphics.TOP
									| Graphics.LEFT);

							// An arrow past y = -19 is counted as a miss and finished, but
							// lastGrade is not changed, so no miss text appears for it.
							if (arrows[i].getYPos() < -19) {
								retireArrow(arrows[i]);
								finishedCount++;
								miss++;
							}

						}

					}

					// ----Random yet equal chance of events happening------
					if ((speedup || shift || shuffle || blindness) && spawns == eventSpawn) {
						// This runs every frame while spawns equals eventSpawn, so phaseStartTime
						// keeps restarting until the next spawn decrements spawns.
						warning = true;
						phaseStartTime = System.currentTimeMillis();
						blindPos = getHeight() - 20;
					}
					// phase display
					if (warning) {

						long tt = System.currentTimeMillis() - phaseStartTime;

						g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
						// The text blinks, visible in the 200-600, 800-1400 and 1600-2200 ms
						// windows. The first frame past 2000 ms that falls outside a window, which
						// is at 2200 ms or later, ends the warning instead.
						if ((tt < 600 && tt > 200) || (tt < 1400 && tt > 800) || (tt < 2200 && tt > 1600) || (tt < 3000 && tt > 2400) || (tt < 3800 && tt > 3200)) {
							g.setColor(255, 0, 0);
							g.drawString(Localizer.getString("Engine_Warning"), getWidth() / 2, getHeight() / 2 + 25, Graphics.HCENTER
									| Graphics.TOP);

						} else if (tt > 2000) {
							warning = false;
							// chooseEvent sets one ...Active flag; the spawn interval is saved and
							// phaseStartTime restarts as that event's own clock.
							chooseEvent();
							originalSpawnInterval = spawnInterval;
							phaseStartTime = System.currentTimeMillis();
						}

					}
					if (shift & shiftActive) { // --Shift----

						g.setColor(255, 0, 0);
						g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
						g.drawString(Localizer.getString("Engine_Shift"), getWidth() / 2, getHeight() - 15, Graphics.TOP
								| Graphics.LEFT);

					}

					// Sets the colour used for the target lines below: blue, red or yellow for
					// currentColour 1, 2, 3, and blue when colour mode is off. Each FIRE release
					// steps to the next colour.
					if (colours) {// --colours----

						if (currentColour == 1) {
							g.setColor(0, 50, 255);
							if ((keypad & GameCanvas.FIRE_PRESSED) == 0 && (oldKeypad & GameCanvas.FIRE_PRESSED) != 0) {
								currentColour = 2;
							}
						} else if (currentColour == 2) {
							g.setColor(255, 0, 0);
							if ((keypad & GameCanvas.FIRE_PRESSED) == 0 && (oldKeypad & GameCanvas.FIRE_PRESSED) != 0) {
								currentColour = 3;
							}

						} else if (currentColour == 3) {
							g.setColor(255, 255, 0);
							if ((keypad & GameCanvas.FIRE_PRESSED) == 0 && (oldKeypad & GameCanvas.FIRE_PRESSED) != 0) {
								currentColour = 1;
							}

						}
					} else if (!colours) {
						g.setColor(0, 50, 255);
					}

					if (shift & shiftActive) { // --Shift-- moving line

						long tt = System.currentTimeMillis() - phaseStartTime;

						// movement top part of rectangle

						if (lineY == 12) {
							// These endpoint checks fix the direction at 12 and 32, so lineY
							// bounces one pixel per frame within that range.
							lineUp = false;

						} else if (lineY == 32) {
							lineUp = true;

						}

						if (!lineUp) {
							lineY++;
							if (lineY == 32) {
								lineUp = true;
							}
						} else if (lineUp) {
							lineY--;
							if (lineY == 12) {
								lineUp = false;
							}
						}

						// top and bottom

						g.drawLine(0, lineY, getWidth(), lineY);
						g.drawLine(0, lineY + 20, getWidth(), lineY + 20);

						// After 4500 ms the line stops wherever it is; lineY keeps that value, so
						// later grading uses it.
						if (tt > 4500) {
							shiftActive = false;
							/**
							 * Random value stored in variable, range 1 to spawns left
							 */
							if (spawns != 0) {
								// The next event triggers when the remaining spawn count falls to
								// this value. Skipped when spawns is 0, since no later spawn could
								// reach it.
								eventSpawn = StarfieldLayer.randomRange(1, spawns);
							}
						}

					} else {
						g.drawLine(0, lineY, getWidth(), lineY);
						g.drawLine(0, lineY + 20, getWidth(), lineY + 20);
					}

					if (speedup) { // --Speedup--

						if (speedupActive) {
							long tt = System.currentTimeMillis() - phaseStartTime;
							g.setColor(255, 0, 0);
							g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
							g.drawString(Localizer.getString("Engine_Speed"), getWidth() / 2, getHeight() - 15, Graphics.TOP
									| Graphics.LEFT);

							for (int i = 0; i < arrows.length; i++) {
								// Matches arrows still in the bottom band, including retired ones
								// that retireArrow parks at getHeight(), so newly activated arrows
								// also start at speed + 1.
								if (arrows[i].getYPos() >= getHeight() - 15) {
									arrows[i].setSpeed(speed + 1);
								}
							}

							// After 9000 ms, only arrows still in the bottom band drop back to the
							// base speed; arrows already rising keep speed + 1.
							if (tt > 9000) {
								speedupActive = false;
								spawnInterval = originalSpawnInterval;
								for (int i = 0; i < arrows.length; i++) {
									if (arrows[i].getYPos() >= getHeight() - 15) {
										arrows[i].setSpeed(speed);
									}
								}

								if (spawns != 0) {
									eventSpawn = StarfieldLayer.randomRange(1, spawns);
								}
							}
						}
					}

					if (shuffle & shuffleActive) { //-- Shuffle--

						long tt = System.currentTimeMillis() - phaseStartTime;
						g.setColor(255, 0, 0);
						g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
						g.drawString(Localizer.getString("Engine_Shuffle"), getWidth() / 2, getHeight() - 15, Graphics.TOP
								| Graphics.LEFT);

						for (int i = 0; i < arrows.length; i++) {
							// Only arrows in the bottom 20 pixels, which are parked or just
							// spawned, are moved to a new column, so rising arrows do not jump.
							if (arrows[i].getYPos() > getHeight() - 20) {
								/**
								 * Randomly move direction
								 */
								int rand = StarfieldLayer.randomRange(1, 4);
								// Column spacing: with a 176-pixel width, x = 24 and the columns
								// are 0, 44, 88 and 132. Only x changes; the direction findArrow
								// matches is left as it was.
								int x = (getWidth() - 80) / 4;
								switch (rand) {
								case 1:
									arrows[i].setXPos(20 + x);
									break;
								case 2:
									arrows[i].setXPos(40 + (2 * x));
									break;
								case 3:
									arrows[i].setXPos(0);
									break;
								case 4:
									arrows[i].setXPos(60 + (3 * x));
									break;
								}
							}
						}

						if (tt > 9000) {
							shuffleActive = false;
							/**
							 * Random value stored in variable, range 1 to spawns left
							 */
							if (spawns != 0) {
								eventSpawn = StarfieldLayer.randomRange(1, spawns);
							}

						}
					}

					if (blindness & blindActive) { // --Blindness--

						long tt = System.currentTimeMillis() - phaseStartTime;

						// grey out above area
						g.setColor(64, 64, 64);
						// The rectangle is drawn at the current blindPos before blindPos is
						// updated, so the movement shows on the next frame.
						g.fillRect(0, blindPos, getWidth(), getHeight() - 40 - lineY);

						// Example with lineY 12: blindPos rises 5 pixels per frame until it is
						// below 72, then holds at 69 from 2000 to 8000 ms, then sinks 5 pixels per
						// frame until the event ends at 10000 ms.
						if (tt <= 2000 && blindPos >= (lineY + 60)) {
							blindPos = blindPos - 5;
						} else if (tt >= 2000 && tt <= 8000) {
							blindPos = lineY + 57;
						} else if (tt > 8000) {
							blindPos = blindPos + 5;
						}

						if (tt > 10000) {
							blindActive = false;
							/**
							 * Random value stored in variable, range 1 to spawns left
							 */
							if (spawns != 0) {
								eventSpawn = StarfieldLayer.randomRange(1, spawns);
							}
						}

						g.setColor(255, 0, 0);
						g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
						g.drawString(Localizer.getString("Engine_Blind"), getWidth() / 2, getHeight() - 15, Graphics.TOP
								| Graphics.LEFT);

					}

					// Score Feedback
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));

					// This tt is also used by the finish check at the end of the frame.
					long tt = System.currentTimeMillis() - lastHitTime;
					switch (lastGrade) {
					case 1:// great

						// Feedback fades: dim for 0-200 ms, bright for 200-500 ms, dim again for
						// 500-800 ms, then hidden. Frames landing exactly on 200 or 500 ms show
						// nothing.
						if (tt < 500 && tt > 200) {
							g.setColor(25, 255, 25);
							g.drawString(Localizer.getString("Engine_Great"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER
									| Graphics.TOP);

						} else if (tt > 500 && tt < 800) {
							g.setColor(20, 65, 20);
							g.drawString(Localizer.getString("Engine_Great"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER
									| Graphics.TOP);

						} else if (tt > 0 && tt < 200) {
							g.setColor(20, 65, 20);
							g.drawString(Localizer.getString("Engine_Great"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER
									| Graphics.TOP);

						}
						break;

					case 2:// ok

						if (tt < 500 && tt > 200) {
							g.setColor(25, 255, 25);
							g.drawString(Localizer.getString("Engine_OK"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER
									| Graphics.TOP);

						} else if (tt > 500 && tt < 800) {
							g.setColor(20, 65, 20);
							g.drawString(Localizer.getString("Engine_OK"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER
									| Graphics.TOP);

						} else if (tt > 0 && tt < 200) {
							g.setColor(20, 65, 20);
							g.drawString(Localizer.getString("Engine_OK"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER
									| Graphics.TOP);

						}
						break;
					case 3:// poor

						if (tt < 500 && tt > 200) {
							g.setColor(25, 255, 25);
							g.drawString(Localizer.getString("Engine_Poor"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER
									| Graphics.TOP);

						} else if (tt > 500 && tt < 800) {
							g.setColor(20, 65, 20);
							g.drawString(Localizer.getString("Engine_Poor"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER
									| Graphics.TOP);

						} else if (tt > 0 && tt < 200) {
							g.setColor(20, 65, 20);
							g.drawString(Localizer.getString("Engine_Poor"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER
									| Graphics.TOP);

						}
						break;
					case 4:// miss

						if (tt < 500 && tt > 200) {
							g.setColor(25, 255, 25);
							g.drawString(Localizer.getString("Engine_Miss"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER
									| Graphics.TOP);

						} else if (tt > 500 && tt < 800) {
							g.setColor(20, 65, 20);
							g.drawString(Localizer.getString("Engine_Miss"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER
									| Graphics.TOP);

						} else if (tt > 0 && tt < 200) {
							g.setColor(20, 65, 20);
							g.drawString(Localizer.getString("Engine_Miss"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER
									| Graphics.TOP);

						}
						break;
					}

					
					//*Random Spawn Interval (0.75 seconds to 2.75 seconds)*/

					if (System.currentTimeMillis() - lastSpawnTime > spawnInterval && spawns != 0 && !paused) {
						if (random){
							// Produces a whole number of seconds plus 750 ms, for example 1 * 1000
							// + 750 = 1750 ms, which applies to the following spawn.
							spawnInterval = StarfieldLayer.randomRange(0, 2) * 1000 + 750;	
						}
						
						
						if (speedupActive) {
							// While speedup runs, this fixed interval overrides both the level and
							// random intervals.
							spawnInterval = 2250;
						}
						// activateRandomArrow retries random indexes until it finds an inactive
						// sprite, so it relies on at least one of the 15 being free.
						activateRandomArrow();
						spawns--;
						lastSpawnTime = System.currentTimeMillis();
					}

					// Score Display

					g.setColor(255, 255, 255);

					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

					g.drawString("Score:" + score, 0, getHeight() - 15, Graphics.LEFT
							| Graphics.TOP);

					// Pause Game Option

					if (paused) { // prompt to unpause

						g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

						g.setColor(0xffffff);
						g.drawString(Localizer.getString("Engine_PressAnyKey"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER
								| Graphics.TOP);

						g.drawString(Localizer.getString("Engine_ToContinue"), getWidth() / 2, getHeight() / 2 + 10, Graphics.HCENTER
								| Graphics.TOP);

						// Flushed here because the loop below blocks the thread, and the prompt
						// must be on screen while it waits.
						flushGraphics();

						while (paused) {

							oldKeypad = keypad;
							keypad = getKeyStates();

							// Unpauses when any key is released, meaning some key was down in the
							// previous poll and none is down now.
							if (keypad == 0 && oldKeypad != 0) {
								paused = false;
							}

						}

						// Time since stateTime, which resumeGame last set through setState.
						long pausedFor = System.currentTimeMillis() - stateTime;
						// Clearing both states means the key that unpaused cannot also register as
						// a release in the next frame.
						oldKeypad = keypad = 0;

						// Shifting the spawn and event clocks forward by the same amount keeps the
						// waiting time from counting toward the next spawn or the event's length.
						lastSpawnTime += pausedFor;
						phaseStartTime += pausedFor;

					}

					// swap buffers
					flushGraphics();

					// finish?
					if (finishedCount + hitCount == totalArrows && spawns == 0 && tt > 1000 && !paused) {
						running = false;
						setState(4);
					}

					// short sleep at the end of each frame
					long frameTime = System.currentTimeMillis() - time;
					// Frames shorter than 20 ms sleep 10 ms; longer frames go straight on.
					if (frameTime < 20) {
						try {
							Thread.sleep(10L);
							Thread.yield();
						} catch (InterruptedException e) {
						}
					}
				}
			} catch (Exception e) {
				System.out.println("Game Loop Exception: " + e);
			}
		}

		// -------- FINISHED GAME ----------

		if (state == 4) {

			// draw complete message
			g.setColor(255, 0, 0);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
			g.drawString(Localizer.getString("Engine_Finished"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER
					| Graphics.TOP);
			flushGraphics();

			// Releases the sprite pool; the loop has ended, so nothing reads it after this.
			arrows = null;

			System.gc();

			try {
				Thread.sleep(50);
				Thread.yield();
			} catch (InterruptedException e) {
			}

			// audio stop

			if (music != null) {
				try {
					// Close failures are ignored because the game is ending anyway.
					music.close();
				} catch (Exception ex) {
					// nothing
				}
				music = null;
			}

			// Score saving etc - switch to score screen
			ArrowBlast.getApp().activateScore(score, great, ok, poor, miss, level, requiredScore);
		}

	}

	/**
	 * Resets the per-game static tallies and event flags, builds the sprite pool, loads resources
	 * and finally sets running and state 1. It must follow applyLevel, because it reads spawns,
	 * speed and colours.
	 */
	public void initGame() {
		score = 0;
		lastHitTime = 0;
		finishedCount = 0;
		hitCount = 0;

		// reset arrow counts
		poor = miss = great = ok = 0;

		// Reset Short Events

		shuffleActive = false;
		shiftActive = false;
		speedupActive = false;
		blindActive = false;

		// Reset Colour Mode

		currentColour = 1;

		totalArrows = spawns;

		for (int i = 0; i < arrows.length; i++) {
			// Each sprite gets a random direction of 1 to 4 here and keeps it for the whole game,
			// being reused on every spawn.
			arrows[i] = new ArrowSprite(this, StarfieldLayer.randomRange(1, 4), this.getHeight(), this.getWidth(), colours);
			arrows[i].setSpeed(speed);
		}

		// load images
		try {

			starfieldImage = Image.createImage("/starfield.png");

			arrowUpImage = Image.createImage("/arrow_up_b.png");
			arrowDownImage = Image.createImage("/arrow_dn_b.png");
			arrowLeftImage = Image.createImage("/arrow_lt_b.png");
			arrowRightImage = Image.createImage("/arrow_rt_b.png");

		} catch (IOException e) {
			// On failure the remaining images stay unset, and the loop goes ahead anyway.
			System.out.println("Cannot Load Image: " + e);
		}

		// set up the layer manager
		layerManager = new LayerManager();

		// create starfield
		starfieldLayer = new StarfieldLayer(starfieldImage);
		layerManager.append(starfieldLayer);

		// setup audio

		if (ArrowBlast.getApp().isOptBGM()) {
			try {
				music = Manager.createPlayer(ArrowBlast.getApp().getClass().getResourceAsStream("bgmusic.mid"), "audio/midi");
				// A loop count of -1 makes the MIDI track repeat indefinitely; prefetch readies it
				// before start.
				music.setLoopCount(-1);
				music.prefetch();
				music.start();
			} catch (MediaException e) {
				// Do nothing
			} catch (IOException e) {
				// Do nothing
			}
		}

		running = true;
		// Setting running and state last means the loop in run() starts only after everything
		// above is ready.
		setState(1);
	}

	// activates a random unused item in the arrows array
	public final void activateRandomArrow() {
		// Picks random indexes in 0..14 until it finds an inactive sprite and activates it, so
		// spawn order across the pool is random.
		int index;

		boolean searching = true;
		while (searching) {
			index = StarfieldLayer.randomRange(0, arrows.length - 1);
			if (!arrows[index].getActive()) {
				arrows[index].setActive(true);
				searching = false;
			}
		}
	}

	// retires an arrow by setting position off screen, and making it inactive
	public final void retireArrow(ArrowSprite arrow) {
		// Parking at getHeight() keeps retired sprites out of findArrow, which only accepts y
		// below getHeight(), and leaves them in the band that the speedup and shuffle events
		// adjust.
		arrow.setYPos(getHeight());
		arrow.setActive(false);
	}

	// finds the active arrow closest to the top for a particular direction
	public int findArrow(final int direction) {

		// Starts at the screen height, so only arrows above that can be chosen. The strict
		// comparison keeps the lowest index on ties.
		int closest = getHeight();
		// 30 marks "not found": it is outside the pool's 0..14 range, and callers test for it.
		int index = 30;

		for (int i = 0; i < arrows.length; i++) {
			if (arrows[i].getActive()) {
				if (direction == arrows[i].getDirection()) {
					if (arrows[i].getYPos() < getHeight()) {
						if (closest > arrows[i].getYPos()) {
							closest = arrows[i].getYPos();

							index = i;
						}
					}
				}
			}
		}

		// Arrows rise, so the smallest y belongs to the oldest arrow of that direction, the one
		// nearest or past the target line.
		return index;
	}

	/**
	 * Static because it changes only static tallies. It returns 1 to 4 as a grade and adds points
	 * according to the distance from lineY.
	 */
	public static int gradeArrow(int yPos) {

		int acc = yPos - lineY;

		if (acc < 0)
			acc = acc + (-2 * acc);

		// Points by distance: 0 gives 10 and 1 gives 9 (great); 2 to 5 give 7 down to 4 (ok); 6 to
		// 9 give 1 (poor); anything further gives nothing and counts as a miss. Example: yPos 15
		// with lineY 12 gives acc 3 and 6 points.
		if (acc == 0 || acc == 1) {
			score += 10 - acc;
			great++;
			return 1;
		} else if (acc <= 5 && acc >= 2) {
			score += 9 - acc;
			ok++;
			return 2;
		} else if (acc <= 9 && acc > 5) {
			score += 1;
			poor++;
			return 3;
		}

		else {
			miss++;
			return 4;
		}

	}

	/**
	 * Sets every per-level setting for levels 1 to 20. Any other value leaves the previous static
	 * settings as they were and only re-rolls eventSpawn.
	 */
	public static void applyLevel(int i) {

		switch (i) {
		case 1:
			lineY = 32;
			speed = 1;
			spawnInterval = 1800;
			random = false;
			spawns = 10;
			requiredScore = 50;
			colours = false;
			speedup = false;
			shift = false;
			shuffle = false;
			blindness = false;
			break;

		case 2:
			lineY = 12;
			speed = 2;
			spawnInterval = 1000;
			random = false;
			spawns = 10;
			requiredScore = 50;
			colours = false;
			speedup = false;
			shift = false;
			shuffle = false;
			blindness = false;
			break;

		case 3:
			lineY = 12;
			speed = 2;
			spawnInterval = 1250;
			random = false;
			spawns = 20;
			requiredScore = 130;
			colours = false;
			speedup = false;
			shift = false;
			shuffle = false;
			blindness = true;
			break;

		case 4:
			lineY = 12;
			speed = 2;
			spawnInterval = 1250;
			random = false;
			spawns = 20;
			requiredScore = 130;
			colours = false;
			speedup = true;
			shift = false;
			shuffle = false;
			blindness = false;
			break;

		case 5:
			lineY = 12;
			speed = 2;
			spawnInterval = 1250;
			random = false;
			spawns = 20;
			requiredScore = 130;
			colours = false;
			speedup = false;
			shift = false;
			shuffle = true;
			blindness = false;
			break;

		case 6:
			lineY = 12;
			speed = 2;
			spawnInterval = 1250;
			random = false;
			spawns = 20;
			requiredScore = 130;
			colours = false;
			speedup = false;
			shift = true;
			shuffle = false;
			blindness = false;
			break;

		case 7:
			lineY = 12;
			speed = 1;
			spawnInterval = 1500;
			random = false;
			spawns = 15;
			requiredScore = 97;
			colours = true;
			speedup = false;
			shift = false;
			shuffle = false;
			blindness = false;
			break;

		case 8:
			lineY = 12;
			speed = 2;
			spawnInterval = 1500;
			random = false;
			spawns = 15;
			requiredScore = 97;
			colours = true;
			speedup = false;
			shift = false;
			shuffle = false;
			blindness = false;
			break;

		case 9:
			lineY = 52;
			speed = 2;
			spawnInterval = 1000;
			random = false;
			spawns = 25;
			requiredScore = 187;
			colours = false;
			speedup = false;
			shift = false;
			shuffle = false;
			blindness = false;
			break;

		case 10:
			lineY = 12;
			speed = 2;
			spawnInterval = 1500;
			random = true;
			spawns = 25;
			requiredScore = 187;
			colours = false;
			speedup = false;
			shift = false;
			shuffle = false;
			blindness = false;
			break;

		case 11:
			lineY = 32;
			speed = 2;
			spawnInterval = 1250;
			random = false;
			spawns = 20;
			requiredScore = 150;
			colours = true;
			speedup = false;
			shift = false;
			shuffle = false;
			blindness = true;
			break;

		case 12:
			lineY = 32;
			speed = 2;
			spawnInterval = 1250;
			random = false;
			spawns = 20;
			requiredScore = 150;
			colours = true;
			speedup = false;
			shift = false;
			shuffle = true;
			blindness = true;
			break;

		case 13:
			lineY = 12;
			speed = 2;
			spawnInterval = 1000;
			random = false;
			spawns = 25;
			requiredScore = 187;
			colours = true;
			speedup = false;
			shift = true;
			shuffle = true;
			blindness = true;
			break;

		case 14:
			lineY = 12;
			speed = 2;
			spawnInterval = 1500;
			random = false;
			spawns = 25;
			requiredScore = 187;
			colours = true;
			speedup = true;
			shift = false;
			shuffle = false;
			blindness = false;
			break;

		case 15:
			lineY = 12;
			speed = 2;
			spawnInterval = 1500;
			random = false;
			spawns = 35;
			requiredScore = 280;
			colours = true;
			speedup = true;
			shift = true;
			shuffle = true;
			blindness = true;
			break;

		case 16:
			lineY = 12;
			speed = 2;
			spawnInterval = 1000;
			random = true;
			spawns = 35;
			requiredScore = 280;
			colours = true;
			speedup = false;
			shift = false;
			shuffle = false;
			blindness = false;
			break;

		case 17:
			lineY = 52;
			speed = 2;
			spawnInterval = 1000;
			random = false;
			spawns = 30;
			requiredScore = 240;
			colours = true;
			speedup = false;
			shift = false;
			shuffle = true;
			blindness = false;
			break;

		case 18:
			lineY = 12;
			speed = 2;
			spawnInterval = 1000;
			random = true;
			spawns = 35;
			requiredScore = 297;
			colours = false;
			speedup = false;
			shift = false;
			shuffle = false;
			blindness = false;
			break;

		case 19:
			lineY = 12;
			speed = 2;
			spawnInterval = 1000;
			random = false;
			spawns = 35;
			requiredScore = 297;
			colours = true;
			speedup = true;
			shift = true;
			shuffle = true;
			blindness = true;
			break;

		case 20:
			lineY = 12;
			speed = 2;
			spawnInterval = 1000;
			random = true;
			spawns = 40;
			requiredScore = 320;
			colours = true;
			speedup = true;
			shift = true;
			shuffle = true;
			blindness = true;
			break;
		}

		/**
		 * Random spawn count at which the first event is triggered, between 10 and spawns - 2
		 */

		eventSpawn = StarfieldLayer.randomRange(10, spawns - 2);
	}

	/**
	 * Loops until one event flag is active, re-rolling 1 to 4 whenever the chosen event is not
	 * enabled for the level. It is only called after a warning, which needs at least one event
	 * enabled, so some roll eventually succeeds. If an event is already active, it does nothing.
	 */
	public static void chooseEvent() {

		while (!shuffleActive & !shiftActive & !speedupActive & !blindActive) { // stop multiple events running at once

			/**
			 * Randomly choose event (shuffle, shift, speed, blind)
			 */

			int rand = StarfieldLayer.randomRange(1, 4);

			while (!shuffleActive & !shiftActive & !speedupActive & !blindActive) {

				switch (rand) {
				case 1:
					// shuffle
					if (shuffle) {
						shuffleActive = true;
					} else {
						rand = StarfieldLayer.randomRange(1, 4);

					}
					break;
				case 2:
					// shift
					if (shift) {
						shiftActive = true;
					} else {
						rand = StarfieldLayer.randomRange(1, 4);

					}
					break;
				case 3:
					// speed up
					if (speedup) {
						speedupActive = true;
					} else {
						rand = StarfieldLayer.randomRange(1, 4);

					}
					break;
				case 4:
					// blindness
					if (blindness) {
						blindActive = true;
					} else {
						rand = StarfieldLayer.randomRange(1, 4);

					}
					break;
				}
			}
		}
	}

	public void vibrate() {
		// Vibrates for 200 ms, and only when the vibrate option is on.
		if (ArrowBlast.getApp().isOptVibrate()) {
			final Display d = Display.getDisplay(ArrowBlast.getApp());

			d.vibrate(200);
		}
	}

	/**
	 * Recording the time with every change lets the pause prompt measure elapsed time from the
	 * last transition.
	 */
	public static void setState(int state) {
		Game.state = state;
		Game.stateTime = System.currentTimeMillis();
	}

	public static int getState() {
		return state;
	}

	public void pauseGame() {
		savedState = getState();
		setState(3);
	}

	public void resumeGame() {
		// Only a paused game is resumed; in any other state savedState may be stale, so it is not
		// applied.
		if (getState() != 3) {
			return;
		}
		stateTime = System.currentTimeMillis();
		setState(savedState);
	}

	public void showNotify() {
		// Called by the platform when the canvas becomes visible again, which restores the state
		// saved at hide time.
		resumeGame();
	}

	public void hideNotify() {
		// Called when the canvas is hidden, for example by an incoming call, so the loop enters
		// state 3 and the arrows stop.
		pauseGame();
	}
}
