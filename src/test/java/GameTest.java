/*
 * Plays real levels inside MicroEmulator and reads the running Game and its arrows by reflection.
 * Each test enters a level through the level menu and polls until an arrow meets a condition. It
 * then presses the key for that arrow's direction and checks the arrow, the grade, the hit count
 * or the score screen. Arrows keep moving while the test sleeps and polls, so the waits and press
 * lengths matter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** Levels played through MicroEmulator, started from the level menu. */
public class GameTest {
	/**
	 * Indexed by an arrow's direction value, 1 to 4; index 0 is unused.
	 */
	private static final int[] ACTION = {0, Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT};

	@Before
	public void start() throws Exception {
		Phone.start();
	}

	private static Object[] arrows(Object game) throws Exception {
		return (Object[]) Phone.get(game, "arrows");
	}

	private static int y(Object arrow) throws Exception {
		return (Integer) Phone.call(arrow, "getYPos");
	}

	private static boolean active(Object arrow) throws Exception {
		return (Boolean) Phone.call(arrow, "getActive");
	}

	private interface Wanted {
		boolean ok(Object arrow, int index) throws Exception;
	}

	/** Waits for an active arrow that is wanted and returns its index. */
	private static int waitForArrow(Object game, Wanted wanted, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The arrows array is read again on every pass, and the 2 ms sleep keeps gaps short so an
		// arrow crossing a narrow window is not passed over.
		while (System.currentTimeMillis() < end) {
			Object[] arrows = arrows(game);
			for (int i = 0; i < arrows.length; i++) {
				if (active(arrows[i]) && wanted.ok(arrows[i], i)) {
					return i;
				}
			}
			Thread.sleep(2);
		}
		throw new AssertionError("no such arrow");
	}

	private static int direction(Object arrow) throws Exception {
		return (Integer) Phone.call(arrow, "getDirection");
	}

	@Test
	public void levelOneScoresTheHitAndCountsTheRestAsMissed() throws Exception {
		Object game = Phone.startLevel(1);
		Object[] arrows = arrows(game);
		int lineY = (Integer) Phone.get(game.getClass(), "lineY");
		// x is a quarter of the width left after four 20-pixel columns; on a 176-pixel-wide canvas
		// x is 24, placing the columns at 0, 44, 88 and 132.
		int x = (((Canvas) game).getWidth() - 80) / 4;
		// Coming up to the hit line.
		int i = waitForArrow(game, (arrow, index) -> y(arrow) - lineY <= 4 && y(arrow) >= lineY, 8000);
		// The arrow found lies from lineY down to 4 pixels below it.
		int direction = direction(arrows[i]);
		// Direction 3 (left) has the left-most column, then 1 (up), 2 (down) and 4 (right).
		assertEquals(new int[] {0, 20 + x, 40 + 2 * x, 0, 60 + 3 * x}[direction], Phone.call(arrows[i], "getXPos"));
		Phone.press(ACTION[direction], 30);
		assertFalse(active(arrows[i]));
		int grade = (Integer) Phone.get(game.getClass(), "lastGrade");
		assertTrue("graded " + grade, grade >= 1 && grade <= 3);

		Phone.waitFor("ScoreCanvas", 40000);
		Class score = Phone.screen().getClass();
		// Level 1 is expected to hold ten arrows: the one hit, graded great, ok or poor, and nine
		// missed.
		assertEquals(1, (Integer) Phone.get(score, "greatCount") + (Integer) Phone.get(score, "okCount") + (Integer) Phone.get(score, "poorCount"));
		assertEquals(9, Phone.get(score, "missCount"));
		assertEquals(Phone.get(game.getClass(), "score"), Phone.get(score, "totalScore"));
		assertEquals(50, Phone.get(score, "requiredScore"));
	}

	@Test
	public void colourLevelHitsOnlyAnArrowOfTheLinesColour() throws Exception {
		Object game = Phone.startLevel(8);
		Object[] arrows = arrows(game);
		// The wanted arrow is within 40 pixels of the bottom, findArrow returns its own index for
		// its direction, and colour 1 is excluded, so the first press is made with the wrong
		// colour.
		int height = ((Canvas) game).getHeight();
		// Just in, the top-most of its direction, and not of the line's colour.
		int i = waitForArrow(game, (arrow, index) -> y(arrow) > height - 40
				&& Phone.call(game, "findArrow", direction(arrow)).equals(index) && !Phone.call(arrow, "getColour").equals(1), 15000);
		int direction = direction(arrows[i]);
		Phone.press(ACTION[direction], 30);
		// The right direction with the wrong colour leaves the arrow active and counts no hit.
		assertTrue(active(arrows[i]));
		assertEquals(0, Phone.get(game.getClass(), "hitCount"));
		// Each FIRE changes currentColour; it is pressed until that matches the arrow's colour.
		while (!Phone.get(game.getClass(), "currentColour").equals(Phone.call(arrows[i], "getColour"))) {
			Phone.press(Canvas.FIRE, 30);
		}
		Phone.press(ACTION[direction], 30);
		assertFalse(active(arrows[i]));
		assertEquals(1, Phone.get(game.getClass(), "hitCount"));
	}

	@Test
	public void pauseFreezesTheLevelUntilStartAndAKey() throws Exception {
		Object game = Phone.startLevel(1);
		Object[] arrows = arrows(game);
		// Paused just after the first arrow is let in.
		int spawns = (Integer) Phone.get(game.getClass(), "spawns");
		Phone.waitUntil(() -> !Phone.get(game.getClass(), "spawns").equals(spawns), 4000);
		org.microemu.MIDletBridge.getMIDletAccess().pauseApp();
		int i = waitForArrow(game, (arrow, index) -> true, 100);
		// After pauseApp getState reports 3; startLevel waited for 2 while the level played.
		assertEquals(3, Phone.call(game.getClass(), "getState"));
		Thread.sleep(100);
		int y = y(arrows[i]);
		Thread.sleep(300);
		assertEquals(y, y(arrows[i]));
		org.microemu.MIDletBridge.getMIDletAccess().startApp();
		// Longer than level 1's 1800 ms between arrows: the wait for a key holds the next one back.
		Thread.sleep(2500);
		// Still unmoved 2.5 s after startApp: play goes on only once a key is pressed.
		assertEquals(y, y(arrows[i]));
		Phone.key(Canvas.FIRE);
		Thread.sleep(200);
		// Arrows move up the screen, so a smaller y shows play has resumed.
		assertTrue(y(arrows[i]) < y);
		// spawns fell by one for the first arrow, and no other arrow entered during the pause or
		// the waits.
		assertEquals(spawns - 1, Phone.get(game.getClass(), "spawns"));
	}
}
