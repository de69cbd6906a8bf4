import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The MIDlet starts in MicroEmulator with its splash screen, then the main menu. */
public class StartTest {

	@Test
	public void splashScreenThenMainMenuFromStrings() throws Exception {
		Phone.launch();
		Phone.waitFor("SplashScreen", 5000);
		Phone.menu();
		String[] items = (String[]) Phone.get(Phone.screen().getClass(), "items");
		assertEquals("Start,Options,Help,About,Exit", String.join(",", items));
		assertEquals("Main Menu", Phone.get(Phone.screen().getClass(), "title"));
	}
}
