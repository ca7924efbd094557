import javax.microedition.rms.RecordStore;

/**
 * Keeps one text as the one record (record 1) of an RMS record store. Without a name it is the
 * store of the shortcut keys.
 */
public final class PersistentStore {

	private static final String	SHORTCUTS	= "shortcuts";

	public static void store(String text) {
		store(SHORTCUTS, text);
	}

	public static String retrieve() {
		return retrieve(SHORTCUTS);
	}

	/**
	 * A failed write leaves the store as it was.
	 */
	public static void store(String name, String text) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			byte[] data = text.getBytes("UTF-8");
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			}
			else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		}
		catch (Exception e) {
		}
	}

	/**
	 * null when the store does not exist or is empty.
	 */
	public static String retrieve(String name) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			String text = null;
			if (rs.getNumRecords() > 0) {
				text = new String(rs.getRecord(1), "UTF-8");
			}
			rs.closeRecordStore();
			return text;
		}
		catch (Exception e) {
			return null;
		}
	}
}
