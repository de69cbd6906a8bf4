import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts ArrowBlast in MicroEmulator, as the phone does, presses its keys and reads
 * the state of its screens. The MIDlet's classes come from the emulator's class loader, so they
 * are reached by reflection.
 */
public class Phone {

	/** Starts the MIDlet with its record stores in memory and waits for the main menu. */
	public static void start() throws Exception {
		launch();
		menu();
	}

	public static void launch() {
		launch("memory");
	}

	/** Starts the MIDlet with its record stores in memory, or on disk for "file". */
	public static void launch(String rms) {
		Headless.main(new String[] {"--rms", rms, "ArrowBlast"});
	}

	/** Waits until a menu canvas is shown with its items built. */
	public static void menu() throws Exception {
		waitFor("MenuCanvas", 15000);
		waitUntil(() -> get(screen().getClass(), "items") != null, 5000);
	}

	public static Object app() {
		return MIDletBridge.getMIDletAccess().midlet;
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable screen() {
		return display().getCurrent();
	}

	/** Presses and releases the key of a game action on the current canvas. */
	public static void key(int gameAction) throws Exception {
		press(gameAction, 120);
	}

	/** Holds the key of a game action down for a while, then lets it go. */
	public static void press(int gameAction, long millis) throws Exception {
		int code = ((Canvas) screen()).getKeyCode(gameAction);
		display().keyPressed(code);
		Thread.sleep(millis);
		display().keyReleased(code);
		Thread.sleep(millis);
	}

	/** Presses a key of the menu that many times. */
	public static void keys(int gameAction, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			key(gameAction);
		}
	}

	/** Opens the level menu from the main menu and starts the level under the cursor. */
	public static Object startLevel(int level) throws Exception {
		call(app(), "setLevelSettings", level);
		key(Canvas.FIRE);
		keys(Canvas.DOWN, level - 1);
		key(Canvas.FIRE);
		waitFor("Game", 3000);
		Object game = screen();
		waitUntil(() -> call(game.getClass(), "getState").equals(2), 5000);
		return game;
	}

	/** Counts the pixels of one colour in rows y0 to y1 of the canvas shown. */
	public static int count(int rgb, int y0, int y1) throws Exception {
		javax.microedition.lcdui.Image screen = (javax.microedition.lcdui.Image) get(screen(), "offscreenBuffer");
		int[] row = new int[screen.getWidth()];
		int n = 0;
		for (int y = y0; y <= y1; y++) {
			screen.getRGB(row, 0, row.length, 0, y, row.length, 1);
			for (int p : row) {
				if ((p & 0xffffff) == rgb) {
					n++;
				}
			}
		}
		return n;
	}

	public static Class type(String name) throws Exception {
		return app().getClass().getClassLoader().loadClass(name);
	}

	/** Reads a field of an object, or a static field when target is a Class. */
	public static Object get(Object target, String name) throws Exception {
		Field f = field(target, name);
		return f.get(target instanceof Class ? null : target);
	}

	public static void set(Object target, String name, Object value) throws Exception {
		Field f = field(target, name);
		f.set(target instanceof Class ? null : target, value);
	}

	private static Field field(Object target, String name) throws Exception {
		for (Class c = target instanceof Class ? (Class) target : target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Calls a method by name, on an object or, when target is a Class, a static one. */
	public static Object call(Object target, String name, Object... args) throws Exception {
		for (Class c = target instanceof Class ? (Class) target : target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(target instanceof Class ? null : target, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void waitUntil(Check check, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out on " + screen());
			}
			Thread.sleep(20);
		}
	}

	/** Waits until the screen shown is of the named class. */
	public static void waitFor(String screenClass, long millis) throws Exception {
		waitUntil(() -> screen() != null && screen().getClass().getName().equals(screenClass), millis);
	}
}
