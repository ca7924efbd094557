import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The browser screen. The pages belong to the larger program; this screen shows the browser's
 * state and its menu command.
 */
public class BrowserController extends Canvas implements CommandListener {

	public static int		screenWidth, screenHeight;

	/**
	 * RMS name of the "restore the last session" flag, which the browser settings store.
	 */
	public static final String	restoreSession	= "restoreSession";

	private static final String	LAST_ACCESS		= "lastAccessTime";

	/**
	 * When the state was last saved, 0 if it never was.
	 */
	public long		lastAccessTime;

	/**
	 * The shortcut keys, in the layout of ShortcutCanvas.keyCodes.
	 */
	public int[][]	keyCodeTable;

	boolean			busy	= true;

	private Display	display;

	public BrowserController(WebClient midlet) {
		display = midlet.display;
		screenWidth = getWidth();
		screenHeight = getHeight();
	}

	/**
	 * Reads back the saved state and the saved shortcut keys.
	 */
	public void loadData() {
		String time = PersistentStore.retrieve(LAST_ACCESS);
		lastAccessTime = time == null ? 0 : Long.parseLong(time);
		keyCodeTable = new ShortcutCanvas().keyCodes;
	}

	public void prepare() {
		addCommand(new Command(WebClient.mainMenuLabels[43], Command.SCREEN, 1));
		setCommandListener(this);
	}

	public void saveState() {
		lastAccessTime = System.currentTimeMillis();
		PersistentStore.store(LAST_ACCESS, String.valueOf(lastAccessTime));
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
		repaint();
	}

	/**
	 * The last session's pages belong to the larger program, so restoring ends the busy state and
	 * shows the browser screen.
	 */
	public void tryRestore(boolean atStart) {
		setBusy(false);
		handleCommand(99);
	}

	/**
	 * 43 opens the shortcut editor, 99 shows the browser screen.
	 */
	public void handleCommand(int id) {
		if (id == 43) {
			display.setCurrent(new ShortcutCanvas(display, this));
		}
		else if (id == 99) {
			display.setCurrent(this);
		}
	}

	/**
	 * Shortcuts is the only command of this screen.
	 */
	public void commandAction(Command cmd, Displayable d) {
		handleCommand(43);
	}

	/**
	 * Shows text over the current screen, which comes back after it.
	 */
	public void showMessage(String text) {
		display.setCurrent(alert(text), display.getCurrent());
	}

	/**
	 * Shows text, then the given browser screen.
	 */
	public void navigate(String text, BrowserController browser) {
		display.setCurrent(alert(text), browser);
	}

	private Alert alert(String text) {
		return new Alert(WebClient.dialogLabels[29], text, null, AlertType.INFO);
	}

	protected void paint(Graphics g) {
		new GraphicsHelper(g).fillBackground(0xffffff, 0xbfff, 0, 0, getWidth(), getHeight(), 0,
			false);
		g.setColor(0x00);
		g.drawString(WebClient.statusMessages[busy ? 12 : 3], 6, 6, Graphics.LEFT | Graphics.TOP);
	}
}
