import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** Levels played through MicroEmulator, started from the level menu. */
public class GameTest {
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

	private static final int NEAR_LINE = 1, NEW_OF_OTHER_COLOUR = 2, RISING = 3;

	private static int lineY;

	/** Waits for an active arrow of the kind wanted and returns its index. */
	private static int waitForArrow(Object game, int wanted, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Object[] arrows = arrows(game);
			for (int i = 0; i < arrows.length; i++) {
				if (active(arrows[i]) && matches(game, arrows[i], i, wanted)) {
					return i;
				}
			}
			Thread.sleep(2);
		}
		throw new AssertionError("no such arrow");
	}

	private static boolean matches(Object game, Object arrow, int i, int wanted) throws Exception {
		int direction = (Integer) Phone.call(arrow, "getDirection");
		switch (wanted) {
		case NEAR_LINE: // coming up to the hit line
			return y(arrow) - lineY <= 4 && y(arrow) >= lineY;
		case NEW_OF_OTHER_COLOUR: // just in, top-most of its direction, not of the line's colour
			return y(arrow) > ((Canvas) game).getHeight() - 40 && (Integer) Phone.call(game, "findArrow", direction) == i
					&& (Integer) Phone.call(arrow, "getColour") != 1;
		default: // rising
			return y(arrow) < ((Canvas) game).getHeight() - 20;
		}
	}

	@Test
	public void levelOneScoresTheHitAndCountsTheRestAsMissed() throws Exception {
		Object game = Phone.startLevel(1);
		Object[] arrows = arrows(game);
		lineY = (Integer) Phone.get(game.getClass(), "lineY");
		int x = (((Canvas) game).getWidth() - 80) / 4;
		int i = waitForArrow(game, NEAR_LINE, 8000);
		int direction = (Integer) Phone.call(arrows[i], "getDirection");
		assertEquals(new int[] {0, 20 + x, 40 + 2 * x, 0, 60 + 3 * x}[direction], Phone.call(arrows[i], "getXPos"));
		Phone.tap(ACTION[direction]);
		assertFalse(active(arrows[i]));
		int grade = (Integer) Phone.get(game.getClass(), "lastGrade");
		assertTrue("graded " + grade, grade >= 1 && grade <= 3);

		Phone.waitFor("ScoreCanvas", 40000);
		Class score = Phone.screen().getClass();
		assertEquals(1, (Integer) Phone.get(score, "greatCount") + (Integer) Phone.get(score, "okCount") + (Integer) Phone.get(score, "poorCount"));
		assertEquals(9, Phone.get(score, "missCount"));
		assertEquals(Phone.get(game.getClass(), "score"), Phone.get(score, "totalScore"));
		assertEquals(50, Phone.get(score, "requiredScore"));
	}

	@Test
	public void colourLevelHitsOnlyAnArrowOfTheLinesColour() throws Exception {
		Object game = Phone.startLevel(8);
		Object[] arrows = arrows(game);
		int i = waitForArrow(game, NEW_OF_OTHER_COLOUR, 15000);
		int direction = (Integer) Phone.call(arrows[i], "getDirection");
		Phone.tap(ACTION[direction]);
		assertTrue(active(arrows[i]));
		assertEquals(0, Phone.get(game.getClass(), "hitCount"));
		while (!Phone.get(game.getClass(), "currentColour").equals(Phone.call(arrows[i], "getColour"))) {
			Phone.tap(Canvas.FIRE);
		}
		Phone.tap(ACTION[direction]);
		assertFalse(active(arrows[i]));
		assertEquals(1, Phone.get(game.getClass(), "hitCount"));
	}

	@Test
	public void pauseFreezesTheLevelUntilStartAndAKey() throws Exception {
		Object game = Phone.startLevel(1);
		Object[] arrows = arrows(game);
		int i = waitForArrow(game, RISING, 8000);
		org.microemu.MIDletBridge.getMIDletAccess().pauseApp();
		assertEquals(3, Phone.call(game.getClass(), "getState"));
		Thread.sleep(100);
		int y = y(arrows[i]);
		Thread.sleep(300);
		assertEquals(y, y(arrows[i]));
		org.microemu.MIDletBridge.getMIDletAccess().startApp();
		Thread.sleep(300);
		assertEquals(y, y(arrows[i]));
		Phone.key(Canvas.FIRE);
		Thread.sleep(200);
		assertTrue(y(arrows[i]) < y);
	}
}
