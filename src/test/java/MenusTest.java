/*
 * Works the menus with key presses through Phone. After each step it checks the static menuState,
 * the canvas's selectedIndex, and settings read back from the MIDlet. The tests expect these
 * states: 100 main menu, 110 level menu, 120 options, 121 vibration, 125 music, 123 language, 124
 * reset and 130 help. Pixel counts on the offscreen buffer check messages and verdicts drawn in a
 * given colour.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

/** The menus' jobs, worked with the phone's keys through MicroEmulator. */
public class MenusTest {
	/**
	 * Plain RGB values, matched against pixels whose alpha byte Phone.count masks off.
	 */
	private static final int RED = 0xff0000, GREEN = 0x00ff00;

	private Object app;
	/**
	 * menuState and items are static, so they are read through the class rather than the canvas.
	 */
	private Class menu;

	@Before
	public void start() throws Exception {
		Phone.start();
		app = Phone.app();
		menu = Phone.screen().getClass();
	}

	private void at(int state, int index) throws Exception {
		// Gives the canvas time to handle the last key before its fields are read.
		Thread.sleep(60);
		assertEquals("menu", state, Phone.get(menu, "menuState"));
		assertEquals("cursor", index, Phone.get(Phone.screen(), "selectedIndex"));
	}

	private int progress() throws Exception {
		// Progress as set by setLevelSettings, which a passed level raises.
		return (Integer) Phone.call(app, "getLevelSettings");
	}

	private static String text(String key) throws Exception {
		return (String) Phone.call(Phone.type("Localizer"), "getString", key);
	}

	@Test
	public void levelMenuStartsOnlyUnlockedDemoLevels() throws Exception {
		Phone.key(Canvas.FIRE);
		at(110, 0);
		// With progress 1 the eighth level is locked: FIRE on it leaves the level menu open, and
		// LEFT then returns to the main menu.
		Phone.keys(Canvas.DOWN, 7);
		Phone.key(Canvas.FIRE);
		at(110, 7);
		Phone.keys(Canvas.LEFT, 1);
		at(100, 0);
		Phone.call(app, "setLevelSettings", 3);
		Phone.key(Canvas.FIRE);
		Phone.key(Canvas.DOWN);
		// Even with progress 3 the second level is refused, and a red message is drawn in rows 115
		// to 130.
		assertTrue("Not In Demo", Phone.count(RED, 115, 130) > 0);
		Phone.key(Canvas.FIRE);
		at(110, 1);
		// Two UP presses from the second item and FIRE return to the main menu; two more FIRE
		// presses then start level 1.
		Phone.keys(Canvas.UP, 2);
		Phone.key(Canvas.FIRE);
		at(100, 0);
		Phone.key(Canvas.FIRE);
		Phone.key(Canvas.FIRE);
		Phone.waitFor("Game", 3000);
		assertEquals(1, Phone.get(Phone.screen().getClass(), "level"));
	}

	@Test
	public void vibrationAndMusicAreSwitchedAndSaved() throws Exception {
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		Phone.key(Canvas.FIRE);
		at(121, 0);
		// DOWN then FIRE picks the second choice, which turns vibration off; LEFT returns to
		// options with the cursor kept.
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		assertEquals(false, Phone.call(app, "isOptVibrate"));
		Phone.key(Canvas.LEFT);
		at(120, 0);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		at(125, 0);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		assertEquals(false, Phone.call(app, "isOptBGM"));
		Phone.key(Canvas.LEFT);
		at(120, 1);
		// The setters change only what the MIDlet holds. loadSettings returns true and brings back
		// false for both, which shows the menu choices were saved.
		Phone.call(app, "setOptVibrate", true);
		Phone.call(app, "setOptBGM", true);
		assertEquals(true, Phone.call(app, "loadSettings"));
		assertEquals(false, Phone.call(app, "isOptVibrate"));
		assertEquals(false, Phone.call(app, "isOptBGM"));
	}

	@Test
	public void languageChangesTheMenusWords() throws Exception {
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		Phone.keys(Canvas.DOWN, 2);
		Phone.key(Canvas.FIRE);
		at(123, 0);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		// The second language choice sets locale 2.
		assertEquals(2, Phone.call(app, "getOptLocale"));
		Phone.key(Canvas.LEFT);
		at(120, 2);
		// LEFT leaves options, and DOWN, FIRE open the help menu, whose words now follow locale 2.
		Phone.key(Canvas.LEFT);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		at(130, 0);
		assertEquals("Color Games", ((String[]) Phone.get(menu, "items"))[2]);
		Phone.call(app, "setOptLocale", 1);
		// Locale 2 was saved, so loading settings undoes the unsaved change to 1.
		assertEquals(true, Phone.call(app, "loadSettings"));
		assertEquals(2, Phone.call(app, "getOptLocale"));
	}

	@Test
	public void resetAsksFirstAndPutsProgressBackToOne() throws Exception {
		Phone.call(app, "setLevelSettings", 5);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		Phone.keys(Canvas.DOWN, 3);
		Phone.key(Canvas.FIRE);
		// The reset item opens a confirmation with the cursor on its first choice.
		at(124, 0);
		// FIRE on the first choice, FIRE on the third, and LEFT each return to options with
		// progress kept at 5; of these, only the second choice, tried last, resets.
		Phone.key(Canvas.FIRE);
		at(120, 3);
		Phone.key(Canvas.FIRE);
		Phone.keys(Canvas.DOWN, 2);
		Phone.key(Canvas.FIRE);
		at(120, 3);
		Phone.key(Canvas.FIRE);
		Phone.key(Canvas.LEFT);
		at(120, 3);
		assertEquals(5, progress());
		Phone.key(Canvas.FIRE);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		at(120, 3);
		assertEquals(1, progress());
		// The red message in rows 115 to 130 shows the reset was made.
		assertTrue("reset message", Phone.count(RED, 115, 130) > 0);
	}

	/** Opens help with a key, checks its title and text, and goes back to the menu as it was. */
	private void help(int key, String title, String textKey) throws Exception {
		// State and cursor are taken before the key so at can check the menu returns exactly as it
		// was.
		Displayable menuCanvas = Phone.screen();
		int state = (Integer) Phone.get(menu, "menuState");
		int index = (Integer) Phone.get(menuCanvas, "selectedIndex");
		Phone.key(key);
		Phone.waitFor("HelpScreen", 2000);
		Form help = (Form) Phone.screen();
		assertEquals(text(title), help.getTitle());
		assertEquals(text(textKey), ((StringItem) help.get(0)).getText());
		// A Form has no game keys for Phone.press, so back is done by firing its backCommand
		// through the display.
		Phone.display().commandAction((Command) Phone.get(help, "backCommand"), help);
		Phone.waitFor("MenuCanvas", 2000);
		// The same canvas object, not a new one, is shown again.
		assertSame(menuCanvas, Phone.screen());
		at(state, index);
	}

	@Test
	public void helpTopicsAboutAndLevelHelpOpenAndGoBack() throws Exception {
		// DOWN three times reaches About; one UP and FIRE then open the help menu, whose five
		// topics are opened in order.
		Phone.keys(Canvas.DOWN, 3);
		help(Canvas.FIRE, "About", "About_Text");
		Phone.keys(Canvas.UP, 1);
		Phone.key(Canvas.FIRE);
		String[][] topics = {{"General_Help", "Instructions_String"}, {"Controls", "Controls_String"},
				{"Colour_Games", "Colour_Games_Text"}, {"Hazards", "Hazard_Text"}, {"Menus", "Menus_Text"}};
		for (String[] topic : topics) {
			help(Canvas.FIRE, topic[0], topic[1]);
			Phone.key(Canvas.DOWN);
		}
		// LEFT and two UP presses reach Start, FIRE opens the level menu, and GAME_C there opens
		// help for the level under the cursor.
		Phone.key(Canvas.LEFT);
		Phone.keys(Canvas.UP, 2);
		Phone.key(Canvas.FIRE);
		help(Canvas.GAME_C, "Level_1", "Level_1_Text");
		Phone.keys(Canvas.DOWN, 7);
		help(Canvas.GAME_C, "Level_8", "Level_8_Text");
	}

	/** Waits for the score screen to finish drawing a page: 1 the results, 2 the score. */
	private static void page(int page) throws Exception {
		Class score = Phone.screen().getClass();
		// Both fields are static; resultDone must also be true, so no key is pressed before the
		// page is fully drawn.
		Phone.waitUntil(() -> Phone.get(score, "resultState").equals(page) && (Boolean) Phone.get(score, "resultDone"), 10000);
	}

	/** Shows level 1's score screen, pages through it and checks the verdict and progress. */
	private void score(int total, int colour, int progress) throws Exception {
		// The last argument is the required score, 50, and the first is the total under test.
		Phone.call(app, "activateScore", total, 4, 1, 0, 5, 1, 50);
		Phone.waitFor("ScoreCanvas", 2000);
		page(1);
		Phone.key(Canvas.FIRE);
		page(2);
		// The verdict on the second page is drawn in rows 75 to 90: red for a fail, green for a
		// pass.
		assertTrue(Phone.count(colour, 75, 90) > 0);
		Phone.key(Canvas.FIRE);
		// After the last FIRE the level menu, state 110, is shown.
		Phone.menu();
		at(110, 0);
		assertEquals(progress, progress());
	}

	@Test
	public void scoreScreenJudgesTheLevelAndAPassUnlocksTheNext() throws Exception {
		// A score equal to the required one fails; one above it passes.
		score(50, RED, 1);
		// 50 leaves progress at 1, while 51 passes level 1 and raises it to 2.
		score(51, GREEN, 2);
	}

	@Test
	public void levelTwentyPassedPlaysTheWinScreenThenTheMenu() throws Exception {
		Phone.call(app, "setLevelSettings", 20);
		// 321 is above the required 320, so level 20 is passed.
		Phone.call(app, "activateScore", 321, 30, 5, 2, 3, 20, 320);
		Phone.waitFor("ScoreCanvas", 2000);
		// A key while the results are still drawn does not skip the pages.
		Phone.key(Canvas.FIRE);
		page(1);
		Phone.key(Canvas.FIRE);
		page(2);
		Phone.key(Canvas.FIRE);
		// Passing level 20 shows WinCanvas, and then the main menu, state 100, instead of the
		// level menu.
		Phone.waitFor("WinCanvas", 2000);
		Phone.menu();
		at(100, 0);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		// DOWN four times reaches Exit.
		Phone.keys(Canvas.DOWN, 4);
		Phone.key(Canvas.FIRE);
		Thread.sleep(300);
		// After exit the bridge no longer returns the same MIDlet object.
		assertNotSame(app, Phone.app());
	}
}
