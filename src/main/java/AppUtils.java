/**
 * Helpers shared by the screens.
 */
public final class AppUtils {

	public static WebClient	midlet;

	public static void init(WebClient midlet) {
		AppUtils.midlet = midlet;
	}

	/**
	 * The JGLE_23 app property set to "true" turns debugging on; no property leaves it off.
	 */
	public static boolean isDebug(String property) {
		return "true".equals(property);
	}

	/**
	 * The flag stored in RMS under name, false when none is stored.
	 */
	public static boolean loadFlag(String name) {
		return "true".equals(PersistentStore.retrieve(name));
	}

	public static String joinText(String first, String separator, String second) {
		return first + separator + second;
	}
}
