package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Fonts, icons and the bookmark record of the browser's record store.
 */
public final class Resources {
	/** fonts by style byte: bit 0 bold, bit 1 italic */
	public static final Font[] fonts = new Font[256];
	/** whether a bookmark opened from the home list is loaded */
	public static boolean confirmEnabled = true;
	/** the store that Navigator.openStore opened */
	static RecordStore store;
	private static final Image[] images = new Image[32];

	static void loadFonts() {
		for (int i = 0; i < fonts.length; i++) {
			fonts[i] = Font.getFont(Font.FACE_SYSTEM, i & 3, Font.SIZE_MEDIUM);
		}
	}

	/**
	 * @param n 26 folder, 27 folder "up", 28 bookmark
	 */
	public static Image getImage(int n) {
		if (images[n] == null) {
			byte[] b = StringUtil.resourceBytes("ext:li:" + n);
			images[n] = Image.createImage(b, 0, b.length);
		}
		return images[n];
	}

	/**
	 * Writes the bookmark record, the first of the store.
	 */
	public static void saveStoreBytes(byte[] data) throws Exception {
		store.setRecord(1, data, 0, data.length);
	}

	/**
	 * @return the bookmark record, or null when nothing is stored
	 */
	public static byte[] loadStoreBytes() {
		try {
			byte[] data = store.getRecord(1);
			return data == null || data.length == 0 ? null : data;
		} catch (Exception e) {
			return null;
		}
	}
}
