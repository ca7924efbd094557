/*
 * Lets the user view and reassign the browser's keypad shortcuts. Each row of shortcutTable pairs
 * a key string such as "5" or "#+3" with an action label, and pressing a key while a row is
 * selected gives that row the key, swapping it with whichever row held it. Arrow keys and taps
 * move the selection, and scrollToSelection keeps the selection in view before each repaint.
 * Assignments persist as a "|"-joined string through PersistentStore; saving also converts each
 * key string with shortcutToKeyCode and hands the resulting keyCodes table to the browser. The two
 * constructors build different tables, so loadShortcuts fills whichever one is non-null.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShortcutCanvas extends Canvas implements CommandListener {

	private Display			display;
	private BrowserController	browser;
	/**
	 * Rows of {key string, action label}. Row order must match keyCodes, because saving copies row
	 * i's key into keyCodes[i]. An empty key string means the action has no key.
	 */
	private String[][]	shortcutTable;
	private int selectedIndex = 0;
	/**
	 * Column 0 of row i holds the int code for shortcut row i. Column 1 keeps the default code
	 * from initKeyCodes and is not rewritten in this class.
	 */
	public int[][] keyCodes;
	/**
	 * Row pitch in pixels, which is the font height plus a one-pixel gap. scrollToSelection only
	 * ever sets scrollOffset to a multiple of this, so pointerPressed can divide it exactly.
	 */
	private int      lineHeight = Font.getDefaultFont().getHeight() + 1,
			scrollOffset = 0;
	private boolean  hashMode = false; // '#' was pressed, the next key forms a "#+" shortcut
	private long     hashModeTime; // time the '#' prefix was pressed

	/**
	 * Number of rows loadShortcuts will fill, taken from whichever table the constructor built.
	 */
	private int      itemCount = 0;
	/**
	 * Cached selection gradient, built lazily in paint and cleared on OK commands so the next
	 * paint rebuilds it.
	 */
	private Image    selectionImage = null;

	/**
	 * Builds only keyCodes and leaves shortcutTable null, so this instance yields the saved
	 * shortcuts as key codes without any list; paint then draws only the background.
	 */
	public ShortcutCanvas() {
		initKeyCodes();
		itemCount = keyCodes.length;
		loadShortcuts();
	}

	/**
	 * Builds the editable screen with Save (OK, priority 1), Restore defaults (HELP) and Return
	 * (OK, priority 2), then overlays saved keys on the default table. keyCodes stays null until
	 * Save.
	 */
	public ShortcutCanvas(Display display, BrowserController browser) {
		super();
		this.display = display;
		this.browser = browser;
		setFullScreenMode(false);

		Command cmd = new Command(WebClient.commonLabels[2],
			Command.OK, 1);
		addCommand(cmd);
		cmd = new Command(WebClient.shortcutLabels[0], Command.HELP, 1);
		addCommand(cmd);
		cmd = new Command(WebClient.commonLabels[7], Command.OK, 2);
		addCommand(cmd);
		setCommandListener(this);

		initKeyLabels();
		itemCount = shortcutTable.length;
		loadShortcuts();
	}


	/**
	 * Resets every row to its default key. The HELP command calls this to restore defaults without
	 * saving them.
	 */
	private void initKeyLabels() {
		shortcutTable = new String[][] {
			{"0", "Home / Home switching"},
			{"1", "Menu"},
			{"2", "Page shift"},
			{"3", "Window switch "},
			{"4", "Page-(1)"},
			{"5", "Confirm"},
			{"6", "Next page"},
			{"7", "Back"},
			{"8", "Down"},
			{"9", "Forward"},
			{"*", "Reload"},
			{"#+0", "Since lost"},
			{"#+1", "New background tab"},
			{"#+2", "Bookmark page"},
			{"#+3", "Previous Tab"},
			{"#+4", "Bookmarks"},
			{"#+5", "Search"},
			{"#+6", "Close Tab"},
			{"#+7", "File browser"},
			{"#+8", "Copy"},
			{"#+9", "Header / footer"},
			{"#+*", "Open rolling news"},
			{"#+#", "Full-screen"},
			{"", "Basic settings"},
			{"", "Pop-up menu"},
			{"", "Page Info"},
			{"", "Clear Cache"},
			{"", "Download manager"},
			{"", "Night mode switching"},
			{"", "Rotate Page"}
		};
	}

	/**
	 * Default codes in the same row order as initKeyLabels. Digits and '*' use their key codes;
	 * rows 11 to 29 get -1001 down to -1019, and the "#+" rows match the values in
	 * shortcutToKeyCode.
	 */
	private void initKeyCodes() {
		keyCodes = new int[][] {
			{Canvas.KEY_NUM0, Canvas.KEY_NUM0},
			{Canvas.KEY_NUM1, Canvas.KEY_NUM1},
			{Canvas.KEY_NUM2, Canvas.KEY_NUM2},
			{Canvas.KEY_NUM3, Canvas.KEY_NUM3},
			{Canvas.KEY_NUM4, Canvas.KEY_NUM4},
			{Canvas.KEY_NUM5, Canvas.KEY_NUM5},
			{Canvas.KEY_NUM6, Canvas.KEY_NUM6},
			{Canvas.KEY_NUM7, Canvas.KEY_NUM7},
			{Canvas.KEY_NUM8, Canvas.KEY_NUM8},
			{Canvas.KEY_NUM9, Canvas.KEY_NUM9},
			{Canvas.KEY_STAR, Canvas.KEY_STAR},
			{-1001, -1001},
			{-1002, -1002},
			{-1003, -1003},
			{-1004, -1004},
			{-1005, -1005},
			{-1006, -1006},
			{-1007, -1007},
			{-1008, -1008},
			{-1009, -1009},
			{-1010, -1010},
			{-1011, -1011},
			{-1012, -1012},
			{-1013, -1013},
			{-1014, -1014},
			{-1015, -1015},
			{-1016, -1016},
			{-1017, -1017},
			{-1018, -1018},
			{-1019, -1019},
		};
	}

	public final void paint(Graphics g) {
		GraphicsHelper gh = new GraphicsHelper(g);
		gh.fillBackground(0xffffff, 0xbfff, 0, 0, BrowserController.screenWidth,
		BrowserController.screenHeight, 0, false);

		if (shortcutTable == null) {
			return;
		}
		for (int i = 0; i < shortcutTable.length; i++) {
			int y;
			// Only rows whose top lies above the visible bottom are drawn. Rows scrolled past the
			// top are drawn at negative y and left to clipping.
			if ((y = i * lineHeight) - 1 < scrollOffset + getHeight()) {
				if (i == selectedIndex) {
					int top = y - 1 - scrollOffset;
					int width = BrowserController.screenWidth - 6, height = lineHeight + 1;
					if (selectionImage == null) {
						// The gradient is created once for this width and height and then reused
						// on later paints.
						selectionImage = GraphicsHelper.createGradientImage(
							new int[] {0x9acd, 0x87ceff, 0x87ceff, 0x9acd},
							width, height);
					}
					g.drawImage(selectionImage, 2, top, Graphics.LEFT | Graphics.TOP);
					gh.drawBorder(2, top, width, height,
						new int[] {0x4f4f4f, 0xcfcfcf}, new int[] {0x4f4f4f, 0x9c9c9c},
						false);
				}
				if (i == selectedIndex) {
					g.setColor(0xffffff);
				}
				else {
					g.setColor(0x00);
				}
				String shortcut = shortcutTable[i][0];
				// A row with no key shows the shortcutLabels[1] text in place of the key.
				if (shortcut == null || shortcut.length() <= 0) {
					shortcut = WebClient.shortcutLabels[1];
				}
				shortcut =
					AppUtils.joinText(shortcut, " : ", shortcutTable[i][1]);
				 g.drawString(shortcut, 6, y - scrollOffset, Graphics.LEFT
				  | Graphics.TOP);
			}
		}
	}

	public final void pointerPressed(int x, int y) {
		// Finds the row under the tap. With lineHeight 15, scrollOffset 30 and y 40 this gives 2 +
		// 2 = row 4; taps below the last row are ignored.
		int index = scrollOffset / lineHeight + y / lineHeight;
		if(index > shortcutTable.length - 1) {
			return;
		}
		selectedIndex = index;
		if (selectedIndex < 0) {
			selectedIndex = shortcutTable.length - 1;
		}
		scrollToSelection();
		repaint();
	}


	public final void keyPressed(int keyCode) {
		// A pending '#' prefix expires after 50 seconds. hashModeTime starts at 0, so the first
		// key press always finds hash mode off.
		if(System.currentTimeMillis() - hashModeTime > 50 * 1000) {
			hashMode = false;
		}
		// Records whether this key completes a '#' prefix, because hashMode is cleared before the
		// key is handled.
		boolean hashModeBack = hashMode;
		// A first '#' only arms the prefix and returns. A '#' pressed while armed falls through
		// and becomes "#+#".
		if(!hashMode && keyCode == Canvas.KEY_POUND) {
			hashMode = true;
			hashModeTime = System.currentTimeMillis();
			return;
		}
		hashMode = false;
		int key = keyCode;
		// Non-positive codes are translated to game actions so the arrow cases below can match
		// them.
		if(keyCode <= 0) {
			key = getGameAction(keyCode);
		}
		switch(key) {
		// Moving past either end of the list wraps around. Any arrow press also drops a pending
		// '#' prefix.
		case Canvas.DOWN:
		case Canvas.RIGHT:
			selectedIndex++;
			if (selectedIndex > shortcutTable.length - 1) {
				selectedIndex = 0;
			}
			scrollToSelection();
			repaint();
			return;
		case Canvas.LEFT:
		case Canvas.UP:
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = shortcutTable.length - 1;
			}
			scrollToSelection();
			repaint();
			return;
		}
		// Only positive codes become shortcut keys. For example, '#' followed by '3' gives "#+3".
		if (keyCode > 0) {
			String keyStr = (hashModeBack ? "#+" : "") + keyCodeToString(keyCode);
			if(keyCode == Canvas.KEY_POUND) {
				keyStr = (hashModeBack ? "#+" : "") + "#";
			}
			else if (keyCode == Canvas.KEY_STAR) {
				keyStr = (hashModeBack ? "#+" : "") + "*";
			}

			// The "#+*" key and row 21, whose default key is "#+*", cannot be reassigned; a
			// message is shown instead.
			if("#+*".equals(keyStr)|| selectedIndex == 21) {
				browser.showMessage(WebClient.shortcutLabels[2]);
				return;
			}
			// Looks up the row already using this key, if any.
			int modIndex = findShortcutIndex(keyStr);
			if (modIndex >= 0) { // the entry that had this key takes over the old key
				// Example: row 4 holds "4" and the selected row 7 holds "7". Pressing 4 gives row
				// 4 the key "7" and row 7 the key "4", so each key stays on one row.
				shortcutTable[modIndex][0] = shortcutTable[selectedIndex][0];
			}
			shortcutTable[selectedIndex][0] = keyStr;

			repaint();
		}
	}

	/**
	 * Maps number-key codes to their digit. Any other code falls back to its decimal text, which
	 * is why keyPressed sets '*' and '#' itself.
	 */
	public static final String keyCodeToString(int keyCode) {
		String keyStr = keyCode + "";
		if (keyCode == Canvas.KEY_NUM0) {
			keyStr = "0";
		}
		else if (keyCode == Canvas.KEY_NUM1) {
			keyStr = "1";
		}
		else if (keyCode == Canvas.KEY_NUM2) {
			keyStr = "2";
		}
		else if (keyCode == Canvas.KEY_NUM3) {
			keyStr = "3";
		}
		else if (keyCode == Canvas.KEY_NUM4) {
			keyStr = "4";
		}
		else if (keyCode == Canvas.KEY_NUM5) {
			keyStr = "5";
		}
		else if (keyCode == Canvas.KEY_NUM6) {
			keyStr = "6";
		}
		else if (keyCode == Canvas.KEY_NUM7) {
			keyStr = "7";
		}
		else if (keyCode == Canvas.KEY_NUM8) {
			keyStr = "8";
		}
		else if (keyCode == Canvas.KEY_NUM9) {
			keyStr = "9";
		}
		return keyStr;
	}

	/**
	 * Returns the last row whose key equals key, or -1 when no row does.
	 */
	private int findShortcutIndex(String key) {
		int modIndex = -1;
		for (int i=0; i<shortcutTable.length; i++) {
			String str = shortcutTable[i][0];
			if (key.equals(str)) {
				modIndex = i;
			}
		}
		return modIndex;
	}

	/**
	 * Scrolls only when the selected row is off screen, and in either direction puts it at the
	 * top. With lineHeight 15 and height 300, row 20 spans 300 to 315, which passes 300, so
	 * scrollOffset becomes 300.
	 */
	private void scrollToSelection() {

		if (selectedIndex * lineHeight < scrollOffset) {
			scrollOffset = selectedIndex * lineHeight;
		}

		if (selectedIndex * lineHeight + lineHeight >
		getHeight() + scrollOffset) {
			scrollOffset = selectedIndex * lineHeight;
		}
	}

	public final void commandAction(Command cmd, Displayable d) {
		// Save and Return are both OK commands; they are told apart by priority 1 versus priority
		// 2.
		if (cmd.getCommandType() == Command.OK) {
			selectionImage = null;
			if (cmd.getPriority() == 1) {
				saveShortcuts();
				// Rebuilds keyCodes from the defaults, then overwrites column 0 from the table.
				// This relies on both tables having the same row count. Rows with no key, or with
				// a key not in shortcutToKeyCode's map, get -9999999.
				initKeyCodes();
				for (int i = 0; i < keyCodes.length; i++) {
					keyCodes[i][0] = shortcutToKeyCode(shortcutTable[i][0]);
				}
				browser.keyCodeTable = keyCodes;
				browser.navigate(WebClient.shortcutLabels[3], browser);
			}
			else {
				display.setCurrent(browser);
			}
		}
		else if (cmd.getCommandType() == Command.HELP) {
			initKeyLabels();
			repaint();
		}
	}

	/**
	 * Writes each row's key preceded by "|". Keys "0", "", "2" become "|0||2", so empty keys keep
	 * their position.
	 */
	private void saveShortcuts() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < shortcutTable.length; i++) {
			sb.append("|");
			sb.append(shortcutTable[i][0]);
		}

		PersistentStore.store(sb.toString());
	}

	/**
	 * Parses the string written by saveShortcuts and fills row i of each non-null table; "|1|0"
	 * gives keys "1" then "0". It stops after itemCount rows or when the separators run out, and
	 * rows past the stored entries keep their defaults.
	 */
	private void loadShortcuts() {
		String str = PersistentStore.retrieve(); //获取热键
		if (str == null || str.length() == 0) {
			return;
		}
		if (str.indexOf("|") == -1) {
			return;
		}
		for (int i = 0; ; i++) {
			int idx = str.indexOf("|");
			if (idx == -1) {
				break;
			}
			str = str.substring(idx + 1);
			idx = str.indexOf("|");
			String key = null;
			if (idx > -1) {
				key = str.substring(0, idx);
			}
			else {
				key = str;
			}
			if (shortcutTable != null) {
				shortcutTable[i][0] = key;
			}
			if (keyCodes != null) {
				keyCodes[i][0] = shortcutToKeyCode(key);
			}
			if (i >= itemCount - 1) {
				break;
			}
		}
	}

	/**
	 * Looks the key up in a fixed map and returns its code. A null, empty or unlisted key gives
	 * -9999999.
	 */
	public static final int shortcutToKeyCode(String key) {
		String[][] keyMap = {{"0", Canvas.KEY_NUM0 + ""},
				{"1", Canvas.KEY_NUM1 + ""},
				{"2", Canvas.KEY_NUM2 + ""},
				{"3", Canvas.KEY_NUM3 + ""},
				{"4", Canvas.KEY_NUM4 + ""},
				{"5", Canvas.KEY_NUM5 + ""},
				{"6", Canvas.KEY_NUM6 + ""},
				{"7", Canvas.KEY_NUM7 + ""},
				{"8", Canvas.KEY_NUM8 + ""},
				{"9", Canvas.KEY_NUM9 + ""},
				{"*", Canvas.KEY_STAR + ""},
				{"#+0", "-1001"},
				{"#+1", "-1002"},
				{"#+2", "-1003"},
				{"#+3", "-1004"},
				{"#+4", "-1005"},
				{"#+5", "-1006"},
				{"#+6", "-1007"},
				{"#+7", "-1008"},
				{"#+8", "-1009"},
				{"#+9", "-1010"},
				{"#+*", "-1011"},
				{"#+#", "-1012"},
			};
		int result = -9999999;
		for (int i = 0; i < keyMap.length; i++) {
			if (keyMap[i][0].equals(key)) {
				result = Integer.parseInt(keyMap[i][1]);
				break;
			}
		}
		return result;
	}
}
