/*
 * Each test runs WebClient headless in MicroEmulator, starting it through Headless.main and
 * waiting until its BrowserController is the current screen. The tests then act on it through
 * keyPressed, pointerPressed and commands picked by label, and read the editor's private fields by
 * reflection. close runs after every test and destroys the MIDlet, so a later start in the same
 * test reads back what the previous run stored. The checks cover the splash flags, the saved
 * access time, the shortcut rows, the stored text and the key table handed to the browser.
 */
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

/**
 * Each test starts WebClient in the emulator as the phone would, on empty file record stores (under
 * target/, see pom.xml), and works it through its screens and commands.
 */
public class WebClientTest {

	/**
	 * Set by start and null until then, so close does nothing for a test that never started
	 * WebClient.
	 */
	private WebClient	midlet;

	@Before
	public void emptyRecordStores() {
		// listFiles returns null when the directory does not yet exist, as on a first run, and the
		// loop condition allows for that.
		File[] stores = new File(System.getProperty("user.home"), ".microemulator/suite-null")
			.listFiles();
		for (int i = 0; stores != null && i < stores.length; i++) {
			// A store that cannot be deleted fails the test, because a leftover flag or key table
			// would change how the next start behaves.
			assertTrue(stores[i].delete());
		}
	}

	/** Closes WebClient as File > Close MIDlet does. */
	@After
	public void close() throws Exception {
		if (midlet != null) {
			// destroyApp(true) runs the MIDlet's own exit work; the pause-and-exit test shows that
			// this saves a newer lastAccessTime.
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
		}
	}

	/** Starts WebClient and waits for the browser screen. */
	private BrowserController start(String... args) throws Exception {
		// File record stores keep their contents across the close and start inside one test. The
		// test also reads WebClient's static fields, bc and debug, directly, which needs it to see
		// the same WebClient class as the running MIDlet.
		String[] base = {"--rms", "file", "--appclassloader", "system", "WebClient"};
		// Extra arguments go after the class name, so start("--propertiesjad",
		// "src/test/resources/debug.jad") passes seven arguments in all.
		String[] all = new String[base.length + args.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(args, 0, all, base.length, args.length);
		// Cleared so that the assertSame below proves this start set bc, not an earlier one.
		WebClient.bc = null;
		Headless.main(all);
		midlet = (WebClient) MIDletBridge.getCurrentMIDlet();
		BrowserController bc = (BrowserController) waitFor(BrowserController.class);
		// busy ends false only after start-up has run tryRestore.
		assertFalse(bc.busy);
		assertSame(WebClient.bc, bc);
		return bc;
	}

	private Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	private Displayable waitFor(Class type) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about five seconds, then fails and names the screen that
		// was current.
		for (int i = 0; i < 100 && !type.isInstance(current()); i++) {
			Thread.sleep(50);
		}
		assertTrue("current screen " + current(), type.isInstance(current()));
		return current();
	}

	/** Chooses the command with this label on the current screen, as the phone's keys do. */
	private void choose(String label) throws Exception {
		Displayable d = current();
		// getCommands is not public, so reflection reads the Vector of commands added to the
		// screen.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector list = (Vector) commands.invoke(d);
		for (int i = 0; i < list.size(); i++) {
			Command cmd = (Command) list.elementAt(i);
			if (cmd.getLabel().equals(label)) {
				// Goes through the emulator's display access, the same path a soft key takes. Only
				// the first command with a matching label is used.
				MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(cmd, d);
				return;
			}
		}
		fail("no command " + label + " on " + d);
	}

	private ShortcutCanvas openEditor() throws Exception {
		choose(WebClient.mainMenuLabels[43]);
		return (ShortcutCanvas) waitFor(ShortcutCanvas.class);
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static int number(Object o, String name) throws Exception {
		return ((Integer) field(o, name)).intValue();
	}

	/** The key shown on a row of the editor. */
	private static String row(ShortcutCanvas editor, int i) throws Exception {
		return ((String[][]) field(editor, "shortcutTable"))[i][0];
	}

	private static void press(ShortcutCanvas editor, int gameAction, int times) {
		for (int i = 0; i < times; i++) {
			// getKeyCode turns the game action into this device's key code, and each press is one
			// keyPressed.
			editor.keyPressed(editor.getKeyCode(gameAction));
		}
	}

	/**
	 * Record stores are only emptied before a test, so whatever was stored earlier survives this
	 * restart.
	 */
	private void restart() throws Exception {
		close();
		start();
	}

	@Test
	public void firstStartEndsOnTheBrowserScreen() throws Exception {
		BrowserController bc = start();
		// Nothing is stored yet, so lastAccessTime reads 0, and with no restore flag stored the
		// start is not cached and takes the fast path.
		assertEquals(0, bc.lastAccessTime);
		assertFalse(midlet.splash.cached);
		assertTrue(midlet.splash.fastPath);
		assertFalse(WebClient.debug);
	}

	@Test
	public void debugPropertyTurnsDebugOn() throws Exception {
		start("--propertiesjad", "src/test/resources/debug.jad");
		assertTrue(WebClient.debug);
	}

	@Test
	public void pauseAndExitSaveTheStateForTheNextStart() throws Exception {
		BrowserController bc = start();
		midlet.pauseApp();
		long paused = bc.lastAccessTime;
		assertTrue(paused > 0);
		// The pause gives the time saved at destroy room to be later than the one saved at pause.
		Thread.sleep(5);
		close();
		long destroyed = bc.lastAccessTime;
		assertTrue(destroyed > paused);
		// The next start reads back the time saved at destroy.
		assertEquals(destroyed, start().lastAccessTime);
		assertFalse(midlet.splash.cached);
	}

	@Test
	public void storedRestoreFlagTakesTheRestorePath() throws Exception {
		start();
		// Stored after start-up, so the flag only takes effect at the restart.
		PersistentStore.store(BrowserController.restoreSession, "true");
		restart();
		assertTrue(midlet.splash.cached);
		assertFalse(midlet.splash.fastPath);
	}

	@Test
	public void shortcutsCommandOpensTheEditor() throws Exception {
		start();
		ShortcutCanvas editor = openEditor();
		assertEquals("0", row(editor, 0));
		assertEquals("#+#", row(editor, 22));
		assertEquals("", row(editor, 29));
	}

	@Test
	public void arrowsAndTapsMoveTheSelectionWrappingAndScrolling() throws Exception {
		start();
		ShortcutCanvas editor = openEditor();
		int lineHeight = number(editor, "lineHeight");
		// Up from row 0 wraps to row 29 and scrolls by 29 lines. Right then wraps back to row 0,
		// and Left moves up one row just as Up does.
		press(editor, Canvas.UP, 1);
		assertEquals(29, number(editor, "selectedIndex"));
		assertEquals(29 * lineHeight, number(editor, "scrollOffset"));
		press(editor, Canvas.RIGHT, 1);
		assertEquals(0, number(editor, "selectedIndex"));
		assertEquals(0, number(editor, "scrollOffset"));
		press(editor, Canvas.DOWN, 3);
		press(editor, Canvas.LEFT, 1);
		assertEquals(2, number(editor, "selectedIndex"));
		// The offset is 0 here, so a tap one pixel into the fifth line selects row 4.
		editor.pointerPressed(5, 4 * lineHeight + 1);
		assertEquals(4, number(editor, "selectedIndex"));
		// a tap below the last row changes nothing
		editor.pointerPressed(5, 40 * lineHeight);
		assertEquals(4, number(editor, "selectedIndex"));
	}

	@Test
	public void digitAndHashKeysAssignAndSwap() throws Exception {
		start();
		ShortcutCanvas editor = openEditor();
		press(editor, Canvas.DOWN, 13);
		// Row 13 held "#+2". Giving it 5 swaps the two keys, so row 5 now shows "#+2".
		editor.keyPressed(Canvas.KEY_NUM5);
		assertEquals("5", row(editor, 13));
		assertEquals("#+2", row(editor, 5));
		press(editor, Canvas.DOWN, 1);
		editor.keyPressed(Canvas.KEY_POUND);
		editor.keyPressed(Canvas.KEY_NUM7);
		assertEquals("#+7", row(editor, 14));
		assertEquals("#+3", row(editor, 18));
		// a row with no key gives it up to the row that takes its key
		press(editor, Canvas.DOWN, 10);
		editor.keyPressed(Canvas.KEY_STAR);
		assertEquals("*", row(editor, 24));
		assertEquals("", row(editor, 10));
		editor.keyPressed(Canvas.KEY_POUND);
		editor.keyPressed(Canvas.KEY_POUND);
		assertEquals("#+#", row(editor, 24));
		assertEquals("*", row(editor, 22));
	}

	@Test
	public void hashPrefixExpiresAfterFiftySeconds() throws Exception {
		start();
		ShortcutCanvas editor = openEditor();
		editor.keyPressed(Canvas.KEY_POUND);
		Field time = ShortcutCanvas.class.getDeclaredField("hashModeTime");
		time.setAccessible(true);
		// Setting the hash time 51 seconds back makes the earlier # stale, so 3 is taken as a
		// plain key: row 0 and row 3 swap.
		time.setLong(editor, System.currentTimeMillis() - 51 * 1000);
		editor.keyPressed(Canvas.KEY_NUM3);
		assertEquals("3", row(editor, 0));
		assertEquals("0", row(editor, 3));
	}

	@Test
	public void fixedShortcutIsRefusedWithAMessage() throws Exception {
		start();
		ShortcutCanvas editor = openEditor();
		// "#+*" cannot be assigned, and row 21, which holds it, cannot take another key. Both
		// attempts bring up shortcutLabels[2] and leave the rows as they were.
		editor.keyPressed(Canvas.KEY_POUND);
		editor.keyPressed(Canvas.KEY_STAR);
		assertEquals(WebClient.shortcutLabels[2], ((Alert) waitFor(Alert.class)).getString());
		assertEquals("0", row(editor, 0));
		Display.getDisplay(midlet).setCurrent(editor);
		waitFor(ShortcutCanvas.class);
		press(editor, Canvas.DOWN, 21);
		editor.keyPressed(Canvas.KEY_NUM1);
		assertEquals(WebClient.shortcutLabels[2], ((Alert) waitFor(Alert.class)).getString());
		assertEquals("#+*", row(editor, 21));
		assertEquals("1", row(editor, 1));
	}

	@Test
	public void restoreDefaultsResetsTheTableWithoutStoring() throws Exception {
		start();
		ShortcutCanvas editor = openEditor();
		// The swap of 9 into row 0 is undone by Restore defaults, and nothing is written to the
		// store.
		editor.keyPressed(Canvas.KEY_NUM9);
		choose(WebClient.shortcutLabels[0]);
		assertEquals("0", row(editor, 0));
		assertEquals("9", row(editor, 9));
		assertNull(PersistentStore.retrieve());
	}

	@Test
	public void saveStoresTheKeysAndHandsThemToTheBrowser() throws Exception {
		BrowserController bc = start();
		ShortcutCanvas editor = openEditor();
		editor.keyPressed(Canvas.KEY_POUND);
		editor.keyPressed(Canvas.KEY_NUM1);
		press(editor, Canvas.UP, 1);
		editor.keyPressed(Canvas.KEY_NUM4);
		choose(WebClient.commonLabels[2]);
		// The stored text puts a "|" before each row in order, so row 0 is "#+1", row 4 is empty
		// and row 29 is "4".
		assertEquals("|#+1|1|2|3||5|6|7|8|9|*|#+0|0|#+2|#+3|#+4|#+5|#+6|#+7|#+8|#+9|#+*|#+#|||||||4",
			PersistentStore.retrieve());
		// The browser gets the editor's own array, not a copy.
		assertSame(editor.keyCodes, bc.keyCodeTable);
		assertEquals(-1002, bc.keyCodeTable[0][0]);
		assertEquals(Canvas.KEY_NUM0, bc.keyCodeTable[12][0]);
		assertEquals(Canvas.KEY_NUM4, bc.keyCodeTable[29][0]);
		// Row 4, now empty, holds -9999999 in its first column and keeps the 4 key in its second.
		assertEquals(-9999999, bc.keyCodeTable[4][0]);
		assertEquals(Canvas.KEY_NUM4, bc.keyCodeTable[4][1]);
		Alert alert = (Alert) waitFor(Alert.class);
		assertEquals(WebClient.shortcutLabels[3], alert.getString());
		// Dismissing the save alert leads to the browser screen.
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess()
			.commandAction(Alert.DISMISS_COMMAND, alert);
		assertSame(bc, waitFor(BrowserController.class));
	}

	@Test
	public void returnGoesBackWithoutStoring() throws Exception {
		BrowserController bc = start();
		ShortcutCanvas editor = openEditor();
		editor.keyPressed(Canvas.KEY_NUM9);
		choose(WebClient.commonLabels[7]);
		assertSame(bc, waitFor(BrowserController.class));
		assertNull(PersistentStore.retrieve());
		// Return stores nothing, and the browser's table keeps the 0 key in row 0.
		assertEquals(Canvas.KEY_NUM0, bc.keyCodeTable[0][0]);
	}

	@Test
	public void savedKeysAreReadBackAtTheNextStart() throws Exception {
		start();
		// fewer fields than rows: the rest keep their defaults
		PersistentStore.store("|5|#+1|");
		restart();
		int[][] keys = WebClient.bc.keyCodeTable;
		assertEquals(Canvas.KEY_NUM5, keys[0][0]);
		assertEquals(-1002, keys[1][0]);
		assertEquals(-9999999, keys[2][0]);
		assertEquals(Canvas.KEY_NUM3, keys[3][0]);
		// The short stored text still yields all 30 rows, and row 3 keeps its default key 3.
		assertEquals(30, keys.length);
		ShortcutCanvas editor = openEditor();
		assertEquals("5", row(editor, 0));
		assertEquals("#+1", row(editor, 1));
		assertEquals("", row(editor, 2));
		assertEquals("3", row(editor, 3));
	}
}
