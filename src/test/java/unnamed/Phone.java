package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

/**
 * Starts the MIDlet once, in the emulator, headless, in this JVM, and drives it as a user does.
 */
public class Phone {
	/** the emulator's device keys */
	static final int LEFT = -6, RIGHT = -7, UP = -1, DOWN = -2, FIRE = -5, CLEAR = -8;

	static synchronized WebClient start() throws Exception {
		if (WebClient.instance == null || WebClient.instance.browserScreen == null) {
			System.setProperty("java.awt.headless", "true");
			org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "multime.MultiME"});
			waitFor(() -> WebClient.instance != null && WebClient.instance.browserScreen != null);
		}
		return WebClient.instance;
	}

	/** Presses device keys on the browser screen, one after the other. */
	static void key(int... codes) {
		for (int code : codes) {
			WebClient.instance.browserScreen.keyPressed(code);
		}
	}

	static AppContext context() {
		return AppContext.getInstance();
	}

	static PageView view() {
		return context().getActivePage();
	}

	/** The form on screen: the open screen's, else the window's page. */
	static Form shown() {
		return view().shownForm();
	}

	static Displayable current() {
		return WebClient.instance.display.getCurrent();
	}

	/** The text of the alert on screen, or null. */
	static String alert() {
		return current() instanceof Alert ? ((Alert) current()).getString() : null;
	}

	static BookmarkItem item(int id, int parent, int flags, String name, String value) {
		BookmarkItem item = new BookmarkItem();
		item.id = (short) id;
		item.parentId = (short) parent;
		item.flags = (byte) flags;
		item.name = name;
		item.value = value;
		return item;
	}

	/**
	 * Closes what is open, stores the given bookmarks (slot 0 is added), loads them and shows the
	 * browser with an empty window.
	 */
	static void reset(BookmarkItem... items) throws Exception {
		start();
		AppContext ctx = context();
		if (ctx.screen != null) {
			ctx.closeForm();
		}
		view().history.removeAllElements();
		view().question = null;
		view().menu.dismiss();
		Vector list = new Vector();
		list.addElement(new BookmarkItem());
		int next = 1;
		for (BookmarkItem item : items) {
			list.addElement(item);
			next = Math.max(next, item.id + 1);
		}
		BookmarkPage.saveToStore(list, next);
		BookmarkPage.reloadIds();
		WebClient.instance.display.setCurrent(WebClient.instance.browserScreen);
		waitFor(() -> current() == WebClient.instance.browserScreen);
	}

	/** Names of the rows shown, in order. */
	static String rows() {
		Form form = shown();
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < form.rootList.count; i++) {
			byte[] row = Form.getItemBytes(form.rootList, i);
			Integer index = (Integer) form.keys.elementAt(ByteUtil.readIndex(row, PageView.indexKey, 0));
			names.append(i == 0 ? "" : ",").append(((BookmarkItem) BookmarkPage.bookmarks.elementAt(index.intValue())).name);
		}
		return names.toString();
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Waits up to ten seconds for the condition. */
	static void waitFor(Condition condition) throws Exception {
		for (int i = 0; i < 200 && !condition.holds(); i++) {
			Thread.sleep(50);
		}
		if (!condition.holds()) {
			throw new AssertionError("timed out");
		}
	}
}
