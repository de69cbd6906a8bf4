/*
 * Tests Game's static scoring and event rules without a running level: fields are written through
 * Phone's reflection, then gradeArrow and chooseEvent are called directly, and score and the
 * active flags are read back.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules a level rests on, run on Game's static state without the emulator. */
public class GameRulesTest {

	private static int grade(int yPos) {
		return Game.gradeArrow(yPos);
	}

	@Test
	public void gradeArrowScoresByDistanceToTheLine() throws Exception {
		Phone.set(Game.class, "lineY", 12);
		Phone.set(Game.class, "score", 0);
		// With lineY at 12 the table expects these results. A distance of 0 or 1 gives grade 1 and
		// adds 10 minus the distance. A distance of 2 to 5 gives grade 2 and adds 9 minus it, so
		// 17 adds 4. A distance of 6 to 9 gives grade 3 and adds 1. A distance of 10 or more, as
		// at 22 or -5, gives grade 4 and adds nothing.
		int[][] cases = {
				// yPos, grade, score added
				{12, 1, 10}, {13, 1, 9}, {14, 2, 7}, {17, 2, 4}, {9, 2, 6}, {18, 3, 1}, {21, 3, 1}, {22, 4, 0}, {-5, 4, 0}};
		// score is set to 0 only once, so each expected value is the running sum of the additions
		// so far.
		int score = 0;
		for (int[] c : cases) {
			assertEquals("grade at " + c[0], c[1], grade(c[0]));
			score += c[2];
			assertEquals("score at " + c[0], score, Phone.get(Game.class, "score"));
		}
	}

	@Test
	public void chooseEventRunsOnlyAnEnabledEvent() throws Exception {
		String[] events = {"shuffle", "shift", "speedup", "blindness"};
		String[] active = {"shuffleActive", "shiftActive", "speedupActive", "blindActive"};
		for (int i = 0; i < events.length; i++) {
			// Only index 2, speedup, is enabled, and no event is running yet.
			Phone.set(Game.class, events[i], i == 2);
			Phone.set(Game.class, active[i], false);
		}
		Game.chooseEvent();
		for (int i = 0; i < events.length; i++) {
			assertEquals(active[i], i == 2, Phone.get(Game.class, active[i]));
		}
		// An event already running keeps any other from starting.
		Phone.set(Game.class, "speedupActive", false);
		Phone.set(Game.class, "shift", true);
		Phone.set(Game.class, "blindActive", true);
		Game.chooseEvent();
		assertEquals(false, Phone.get(Game.class, "speedupActive"));
		assertEquals(false, Phone.get(Game.class, "shiftActive"));
	}
}
