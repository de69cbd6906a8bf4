/*
 * Checks what the MIDlet reads when it starts: settings and progress kept in file-backed record
 * stores across two launches, and the Localizer's strings and property parsing. user.home points
 * to a new temporary directory before any test runs, so the first launch finds no saved data.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;

import org.junit.Test;

/** What the MIDlet reads at start: its settings and progress on disk, and its strings. */
public class SettingsTest {

	static {
		try {
			// The emulator keeps record stores on disk under user.home.
			System.setProperty("user.home", Files.createTempDirectory("phone").toString());
		} catch (java.io.IOException e) {
			// A static initializer cannot throw a checked exception, so the IOException is
			// wrapped.
			throw new RuntimeException(e);
		}
	}

	@Test
	public void settingsAndProgressAreReadBackWhenTheMidletStartsAgain() throws Exception {
		Phone.launch("file");
		Phone.menu();
		Object first = Phone.app();
		// The values read from an empty store: vibration and music on, locale 1, progress 1.
		assertEquals(true, Phone.call(first, "isOptVibrate"));
		assertEquals(true, Phone.call(first, "isOptBGM"));
		assertEquals(1, Phone.call(first, "getOptLocale"));
		assertEquals(1, Phone.call(first, "getLevelSettings"));
		Phone.call(first, "setOptVibrate", false);
		Phone.call(first, "setOptBGM", false);
		Phone.call(first, "setOptLocale", 2);
		Phone.call(first, "saveSettings");
		// Progress is set after saveSettings yet reads back as 4, so setLevelSettings stores it by
		// itself.
		Phone.call(first, "setLevelSettings", 4);

		// A second launch on the same directory makes a new MIDlet that must read everything back.
		Phone.launch("file");
		Phone.menu();
		Object again = Phone.app();
		assertNotSame(first, again);
		assertEquals(false, Phone.call(again, "isOptVibrate"));
		assertEquals(false, Phone.call(again, "isOptBGM"));
		assertEquals(2, Phone.call(again, "getOptLocale"));
		assertEquals(4, Phone.call(again, "getLevelSettings"));
		assertEquals("Color Games", Phone.call(Phone.type("Localizer"), "getString", "Colour_Games"));
	}

	@Test
	public void localizerFallsBackToTheBaseStringsAndMarksAMissingKey() throws Exception {
		Phone.start();
		Class localizer = Phone.type("Localizer");
		// Both "en-US" and "en_GB" load and give their own spelling, and a key missing from the
		// loaded strings gives "???".
		assertEquals(true, Phone.call(localizer, "loadLocale", "en-US"));
		assertEquals("Color Games", Phone.call(localizer, "getString", "Colour_Games"));
		assertEquals(true, Phone.call(localizer, "loadLocale", "en_GB"));
		assertEquals("Colour Games", Phone.call(localizer, "getString", "Colour_Games"));
		assertEquals("???", Phone.call(localizer, "getString", "No_Such_Key"));
		// CRLF line endings, and a line continued onto the next.
		Phone.call(localizer, "loadProperties", new ByteArrayInputStream("Joined=one \\\r\n  two\r\nNext=3\r\n".getBytes()));
		// The space before the backslash is kept and the next line's leading spaces are dropped,
		// giving "one two"; no CR is left in either value.
		assertEquals("one two", Phone.call(localizer, "getString", "Joined"));
		assertEquals("3", Phone.call(localizer, "getString", "Next"));
	}
}
