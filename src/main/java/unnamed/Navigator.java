package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The browser's controller as WebClient starts and stops it; also the screen shown when startup
 * fails.
 */
public class Navigator extends AppContext {
	/** the option bit of the full-screen canvas */
	public static int canvasOption = 23;
	private final WebClient midlet;

	public Navigator(WebClient midlet) {
		this.midlet = midlet;
	}

	/**
	 * Opens the record store with at least records records.
	 * @return the number of records, -1 when the store fails
	 */
	public int openStore(String name, int records) {
		try {
			Resources.store = RecordStore.openRecordStore(name, true);
			while (Resources.store.getNumRecords() < records) {
				Resources.store.addRecord(null, 0, 0);
			}
			return Resources.store.getNumRecords();
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Stores the default bookmarks when nothing is stored, loads them and opens the home page in
	 * the first window.
	 */
	public void start() {
		if (Resources.loadStoreBytes() == null) {
			Vector items = new Vector();
			BookmarkPage.saveToStore(items, BookmarkPage.addDefaults(items, (short) 1));
		}
		BookmarkPage.reloadIds();
		new BookmarkPage(this, getActivePage()).openHome();
	}

	public void setCanvasMode(boolean fullScreen) {
		midlet.browserScreen.setFullScreenMode(fullScreen);
	}

	public void finishStartup() {
		AppInit.setInitialized(true);
	}

	/**
	 * Closes the record store.
	 */
	public void shutdown() {
		try {
			Resources.store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public void trimMemory(int bytes) {
		System.gc();
	}

	/**
	 * Paints the startup failure message.
	 */
	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		TextLayout layout = new TextLayout(0, Resources.fonts, getWidth() - 4);
		layout.addText(WebClient.actionLabels[8], (byte) 0, (byte) 0);
		Form.paintText(g, layout.getModel(), 2, 2);
	}
}
