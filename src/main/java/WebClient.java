/*
 * Application entry point. The first startApp call builds the display, the splash screen and the
 * BrowserController, and loads data behind three splash stages. It then either restores a session
 * or gives the controller command 99. pauseApp and destroyApp pass state saving to the same
 * controller, which is held in a static field. The remaining members are static label arrays of
 * user-visible text that code such as ShortcutCanvas picks by index.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class WebClient extends MIDlet {

	public Display			display;

	/**
	 * Splash screen whose cached and fastPath flags initApp sets before stepping it through its
	 * stages.
	 */
	public SplashScreen		splash;

	/**
	 * Makes initApp run only on the first startApp, so a resume after a pause does not rebuild
	 * anything.
	 */
	public boolean           firstStart = true;

	/**
	 * Set on pause and cleared on the next startApp; nothing shown here reads it otherwise.
	 */
	public boolean             paused;

	/**
	 * Static so it can be reached without a WebClient instance; it stays null until initApp
	 * constructs it.
	 */
	public static BrowserController	bc				= null;

	/**
	 * Raw value of the JGLE_23 application property, read in initApp.
	 */
	public static String				property		= null;

	/**
	 * Derived from property through AppUtils.isDebug during startup.
	 */
	public static boolean				debug			= false;

	private void initApp() {
		try {

			// The display is obtained first because both catch blocks below use it.
			display = Display.getDisplay(this);
			splash = new SplashScreen(this);
			property = getAppProperty("JGLE_23");
			WebClient.debug = AppUtils.isDebug(property);

			AppUtils.init(this);

			// cached comes from the flag stored under BrowserController.restoreSession, and
			// fastPath is its inverse, so the 500 ms pause below happens only when that flag is
			// set.
			boolean cached = splash.cached = AppUtils.loadFlag(BrowserController.restoreSession);
			splash.fastPath = !splash.cached;

			// splash progress stages
			splash.setStage(1);
			if (!splash.fastPath) {
				try {
					Thread.sleep(500);
				}
				catch (Exception e) {
				}
			}
			bc = new BrowserController(this);

			// Stages 2 and 3 are set just before loadData and prepare, so the splash reflects
			// which step is running.
			splash.setStage(2);
			bc.loadData();

			splash.setStage(3);
			bc.prepare();

			// A set restore flag, or a lastAccessTime of 0, leads to tryRestore(true). Otherwise
			// the controller is marked not busy and given command 99.
			if (cached || bc.lastAccessTime == 0) {
				bc.tryRestore(true);
			}
			else {
				bc.setBusy(false);
				bc.handleCommand(99);
			}
		}
		catch (Exception ex) {
			// Both exceptions and errors end startup by making bc the current displayable instead
			// of propagating out of startApp.
			display.setCurrent(bc);
		}
		catch (Error ex) {
			display.setCurrent(bc);
		}

	}

	/**
	 * Runs initApp once; a later restart after pauseApp only clears paused.
	 */
	public final void startApp() throws MIDletStateChangeException {
		if (firstStart) {
			firstStart = false;
			initApp();
		}

		if (paused) {
			paused = false;
		}

	}

	/**
	 * Saves state on every pause, so a pause followed by destroy saves twice. Nothing is saved
	 * when startup failed before the browser controller was built.
	 */
	public final void pauseApp() {
		paused = true;
		if (bc != null) {
			bc.saveState();
		}
	}

	/**
	 * Saves state through the controller when one exists; unconditional is not consulted.
	 */
	public final void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		if (bc != null) {
			bc.saveState();
		}
	}

	/**
	 * Menu texts. Every label array is read by position, so inserting or reordering entries
	 * changes what each later index shows.
	 */
	public static final String[]	mainMenuLabels		= {
            "Open",
            "Navigation",
            "Tools",
            "Phone",
            "Settings",
            "Exit",
            "Home",
            "Website",
            "Recommend",
            "Bookmark",
            "Search",
            "Site",
            "Help",
            "Reload",
            "Back",
            "Forward",
            "Save Target",
            "System settings",
            "Settings",
            "Network settings",
            "Browser settings",
            "Forward",
            "Back",
            "Window",
            "Next",
            "Previous",
            "New window",
            "Close tab",
            "Background",
            "New tab",
            "Open",
            "Bookmark this page",
            "Reload",
            "Send SMS",
            "Personal settings",
            "Copy",
            "Selected text",
            "Selected link",
            "Current screen",
            "File browser",
            "Document",
            "Download manager",
            "Save Target As...",
            "Shortcuts",
            "Restore defaults",
            "Clear History",
            "View",
            "Zoom",
            "RSS subscription",
            "Save to Online disk",
            "Make Call",
            "Night / normal",
            "Switch",
            "Rotate page"
       };

	/**
	 * ShortcutCanvas uses index 2 for its Save command and index 7 for Return, so those positions
	 * must keep those texts.
	 */
	public static final String[]	commonLabels 		= {
            "Menu",
            "Cancel",
            "Save",
            "Forward",
            "Back",
            "Confirm",
            "Cancel",
       
            "Return",

            "Switch"

       };


	/**
	 * Clipboard dialog texts: confirm, cancel, empty, paste and input history.
	 */
	public static final String[]	clipboardLabels 	= {
            "Confirm",
            "Cancel",
            "Empty",
            "Paste",
            "Input history"
       };
	/**
	 * Status texts shown while connecting, loading and refreshing pages.
	 */
	public static final String[]	statusMessages 		= {
            "Connect to the network",
            "Analysis of data",
            "Load data",
            "Finished loading",
            "Re-publishing",
            "Loading picture",
            "Connect to the network [2]",
            "Connection failed",
            "Sending requests ",
            "Of WAP data",
            "Loading WAP data",
            "Pages refresh",
            "Waiting"
       };

	/**
	 * Error texts. Entry 0 is generic, and the later entries describe connection failures and
	 * memory exhaustion.
	 */
	public static final String[]	errorMessages 		= {
            "An error has occured.",
            "Connect to the network failure [common], please adjust network settings",
            "Connect to the network failure [dispatch], please adjust network settings",
            "Connect to the network failure [foxyserver], please adjust network settings",

            "Memory full, clear cache, or close useless window"
       };

	/**
	 * Settings texts, where option values follow the setting they belong to, as Small and Large
	 * follow Font size.
	 */
	public static final String[]	settingsLabels 		= {
		"Font size",
            "Small",
            "str_37",
            "Large",
            "Image quality",
            "Map",
            "Thumbnail",
            "Low",
            "Standard",
            "High",
            "Connection Type",
            "MONTERNET",
            "Direct the Internet",
            "Cache size(page)",
            "Text Section Size",
            "Download Method",
            "Built-in browser",
            "Breakpoint Xuchuan",
            "\u9884\u8bfb\u7c7b\u578b",
            "Not pre-reading",
            "Text",
            "Text and picture",
            "Smooth scrolling",
            "Fullscreen",
            "System settings",
            "Save success",
            "Second Link",
            "Kept landing information",
            "Automatic login",
            "Browser type",
            "User-Agent",
            "Accelerate the use of WAP",
            "\u6d4f\u89c8\u5668",
            "Page optimization",
            "Content Folding",
            "Do not use sub",
            "Not to use",
            "UA type",
            "Shadow connection",
            "str_1",
            "Rotate set",
            "Left",
            "Right"
       };

	/**
	 * Dialog and message texts, including the page-info, clipboard and memory labels.
	 */
	public static final String[]	dialogLabels 		= {
		"Button",
            "Reset",
            "Please enter at ",
            "Search",
            "WAP navigation",
            "Internet navigation",
            "str_1",
            "str_1",
            "str_1",
            "Bookmark",
            "History",
            "str_1",
            "str_1",
            "str_1",
            "str_1",
            "str_1",
            "str_1",
            "str_1",
            "str_1",
            "Unnamed",
            "Please enter keywords",
            "Statistics",
            "No image",
            "Phone number",
            "Message content",
            "Sent",
            "str_1",
            "str_1",
            "SMS",
            "Tips",
            "Exit NOVA?",
            "[#+*] Open",
            "Tips",
            "Copy failure",
            "Contents of the clipboard is empty!",
            "Clipboard",
            "Confirm",
            "Edit",
            "Delete",
            "Delete all",
            "Return",
            "Registered",
            "Page Info",
            "Page URL",
            "Link URL",
            "Picture URL",
            "Memory can",
            "Total memory",
            "Operational success!",
            "Confirm to do this?",
            "Operation failed!",
            "Here ...</ JGLE><JGLE168>Browser",
            "Not entered into the record!",
            "Page URL",
            "Focus picture URL",
            "Focus URL links",
            "Page title",
            "Photos",
            "Number of objects",
            "JAVA HEAP memory",
            "Available memory",
            "3.5",
            "Download",
            "Page caching",
            "Input history",
            "Visit historical",
            "Flow visit",
            "COOKIES",
            "Remove success!",
            "Editor",
            "Wrong",
            "Search engine",
            "Window is restricted to a number of",
            "System will call a built-in browser application installation, the installation is complete closure can be returned to the built-in browser, click OK to continue! Nokia S40 mobile phones need to withdraw from the process and then download.",
            "str_1",
            "Image"

       };

	/**
	 * Bookmark screen texts: commands, field names, prompts and confirmations.
	 */
	public static final String[]		bookmarkLabels 		= {
		"Bookmark",
		"Menu",
		"Return",
		"Open",
		"New",
		"Bookmark",
		"Directory",
		"Manage",
		"Edit",
		"Move Up",
		"Move Down",
		"Move to folder",
		"Synchronization management",
		"Delete",
		"Delete all",
		"Derived",
		"Into",
		"New bookmark",
		"New directory",
		"Heading",
		"Path",
		"Save",
		"Modify bookmarks",
		"Revised directory",
		"Confirm",
		"Delete bookmark?",
		"Directory",
		"/",
		"Remove all bookmarks?",
		"Input incomplete, please fill out the complete continue!",
		"Synchronize.../JGLE><JGLE41>Second Link"
       };

	/**
	 * ShortcutCanvas uses all four entries. Entry 0 names the restore-defaults command, 1 stands
	 * in for an empty key, 2 is shown when "#+*" is pressed or row 21 is edited, and 3 is passed
	 * to navigate after saving.
	 */
	public static final String[]	shortcutLabels 		= {
		"Restore defaults",
		"Air keys",
		"The Shortcuts can not be changed!",
		"Preservation success!"
       };

	/**
	 * File manager texts: commands, attribute names and operation results.
	 */
	public static final String[]	fileManagerLabels 	= {
		"File system",
		"Return",
		"Menu",
		"Open",
		"Delete",
		"Copy",
		"Paste",
		"Rename",
		"Operation",
		"Attributes",
		"Location",
		"Size",
		"Modified",
		"Readable",
		"Can write",
		"Hidden",
		"Name",
		"Copy success, select folder to paste.",
		"Please copy files!",
		"Choice directory",
    	"Exit",
    	"Select files",
		"File operations failed!"
       };



	/**
	 * Download manager texts: task commands, task states and detail fields.
	 */
	public static final String[]	downloadLabels 		= {
		"Switch",
		"Exit",
		"Download manager",
		"Pause download",
		"Resume download",
		"Re-download",
		"Delete task",
		"Awaiting",
		"Cancel",
		"Completed",
		"Wrong",
		"Delete the source file ",
        "Task",
        "Completed",
        "Awaiting",
        "Details...",
        "Save path",
        "File size",
        "Have downloaded",
        "Speed",
        "File browser",

        "Resumeable",
        "Delete all",
        "Create documents failed",
        "Upload data .."

       };


	/**
	 * Theme texts, with the title first and the theme names after it.
	 */
	public static final String[]	themeLabels 		= {
	"Theme",
            "Classic model",
            "Simple",
            "Rave desert",
            "Jianqi such as Rainbow",
            "Wizard of Oz",
            "Night mode"

       };

	/**
	 * Startup and update progress texts shown during loading.
	 */
	public static final String[]	loadingLabels 		= {
		"Initializating",
            "NOVA",
            "Configuration data",
            "Dynamic Data",

            "Check for updates",
            "Updated data",
            "Loading Completed",
            "Cancel data update",
            "Testing network",
            "Welcome to NOVA",
            "Loading..."

       };


}
