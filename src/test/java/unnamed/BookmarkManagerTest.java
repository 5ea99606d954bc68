/*
 * Drives the bookmark screens of the running emulator with simulated key presses and checks the
 * rows, titles, questions and alerts shown, along with the shared static BookmarkPage.bookmarks
 * list and the raw store bytes. Each test first rebuilds the store with Phone.reset, directly or
 * through tree(). It then opens either the home list (menu entry 0) or the manager (command 11),
 * so no test relies on what an earlier one left behind. The helpers turn intentions into key
 * sequences. menu walks the soft-key menu, at moves the focus, and type edits a field by the text
 * box round trip. add skips the text boxes and writes the form's field arrays directly.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class BookmarkManagerTest {
	/**
	 * Nothing is expected to answer on port 1, so opening this address ends on the error page,
	 * which loaded() checks for.
	 */
	static final String URL = "http://127.0.0.1:1/x";
	static final String[] L = WebClient.labels;

	/** A(1) holds B(2) and x(3), B holds z(5); y(4) is at the root. */
	static void tree() throws Exception {
		// A and B have flags 1 and empty values and are entered as folders. x, y and z have flags
		// 4 and carry URL. A parent of -1 puts an entry at the root.
		reset(item(1, -1, 1, "A", ""), item(2, 1, 1, "B", ""), item(3, 1, 4, "x", URL), item(4, -1, 4, "y", URL),
				item(5, 2, 4, "z", URL));
	}

	static void manager() {
		// Opens the manager by its command code instead of the menu; browseManager reaches the
		// same screen through menu entry 1.
		context().handleCommand((byte) 11);
	}

	/** Opens the menu by the left soft key and picks entry n of each level. */
	static void menu(int... path) {
		// Each number in path moves that many entries down from the top of the current level and
		// fires. For example, menu(4, 0) picks entry 4 and then entry 0 of its submenu.
		key(LEFT);
		for (int n : path) {
			for (int i = 0; i < n; i++) {
				key(DOWN);
			}
			key(FIRE);
		}
	}

	/** Focuses row n. */
	static void at(int n) {
		// Nine UP presses bring the focus to row 0, then n DOWN presses follow; at(1) sends 9 UP
		// and 1 DOWN. This only reaches row 0 if the focus starts at most nine rows down.
		for (int i = 0; i < 9 + n; i++) {
			key(i < 9 ? UP : DOWN);
		}
	}

	/** Types text into the focused field through its text box. */
	static void type(String text) throws Exception {
		// FIRE on a text field opens a TextBox. Setting its string and sending an OK command with
		// the box as source commits the value. Waiting for the browser screen to return keeps
		// later keys from going to the text box.
		key(FIRE);
		waitFor(() -> current() instanceof TextBox);
		((TextBox) current()).setString(text);
		context().commandAction(new javax.microedition.lcdui.Command("", javax.microedition.lcdui.Command.OK, 1), current());
		waitFor(() -> current() == WebClient.instance.browserScreen);
	}

	static String[] field(String name) {
		// Form fields sit in keys as String arrays of name and value, so writing element 1 changes
		// the field. A name that isn't found gives null, and add() then fails on it.
		for (Object k : shown().keys) {
			if (k instanceof String[] && ((String[]) k)[0].equals(name)) {
				return (String[]) k;
			}
		}
		return null;
	}

	/** Opens the add form (code 21 or 22) from the manager, fills it and saves. */
	static void add(int code, String name, String url, int folder) {
		context().screen.dispatchKey((byte) code);
		field("n")[1] = name;
		if (url != null) {
			field("v")[1] = url;
			// The folder field takes a choice as text; a folder form (url null) only gets its name
			// set.
			field("cl")[1] = "" + folder;
		}
		// The left soft key saves the form.
		key(LEFT);
	}

	static BookmarkItem last() {
		// New entries are expected at the end of the shared list, which is what the add and
		// replace tests rely on.
		return (BookmarkItem) BookmarkPage.bookmarks.lastElement();
	}

	static void loaded(PageView view, String url) throws Exception {
		// Loading happens off the test thread, so this polls until the window's page has the
		// wanted address as its action.
		waitFor(() -> view.getCurrentPage() != null && url.equals(view.getCurrentPage().action));
		assertEquals(WebClient.errorMessages[0], view.getCurrentPage().title);
	}

	@Test
	public void browseHomeList() throws Exception {
		tree();
		// Menu entry 0 opens the home list at the root. Only root entries are rows there, so z and
		// x stay hidden until their folders are entered.
		menu(0);
		assertEquals("A,y", rows());
		key(FIRE);
		// Inside a folder the first row is " .. ", and the title shows the path.
		assertEquals(" .. ,B,x", rows());
		assertEquals("Закладки /A/", shown().title);
		// The '5' key opens the focused folder B just as FIRE does.
		key('5');
		assertEquals(" .. ,z", rows());
		assertEquals("Закладки /A/B/", shown().title);
		// RIGHT goes up one level. At the root it closes the list, leaving no screen and no shown
		// form.
		key(RIGHT);
		assertEquals("Закладки /A/", shown().title);
		at(0);
		key(FIRE);
		assertEquals("A,y", rows());
		key(RIGHT);
		assertNull(context().screen);
		assertNull(shown());
	}

	@Test
	public void browseManager() throws Exception {
		tree();
		menu(1);
		assertEquals("A,y", rows());
		BrowserScreen b = WebClient.instance.browserScreen;
		// Paints the browser screen once into an off-screen image before any key reaches the
		// manager.
		b.paint(javax.microedition.lcdui.Image.createImage(b.getWidth(), b.getHeight()).getGraphics());
		// FIRE enters A and '5' enters B.
		key(FIRE, '5');
		assertEquals(" .. ,z", rows());
		assertEquals("Закладки /A/B/", shown().title);
		at(0);
		// In the manager, '5' on the " .. " row leads back up to A.
		key('5');
		assertEquals("Закладки /A/", shown().title);
		key(RIGHT);
		assertNull(context().screen);
	}

	@Test
	public void addBookmarkAndFolder() throws Exception {
		tree();
		manager();
		// Entry 0 of submenu 4 opens the add-bookmark form. DOWN moves past the first row to the
		// name field, and the next DOWN reaches the address.
		menu(4, 0);
		assertEquals(L[17], shown().title);
		key(DOWN);
		type("n1");
		key(DOWN);
		type(URL);
		// DOWN and FIRE choose the next folder choice, which the assertion shows is A (id 1). LEFT
		// then saves.
		key(DOWN, FIRE, LEFT);
		BookmarkItem b = last();
		assertEquals("n1|" + URL + "|1|4", b.name + "|" + b.value + "|" + b.parentId + "|" + b.flags);
		// Entry 1 of submenu 4 adds a folder. The new folder is stored with flags 5, not the 1
		// used in tree().
		menu(4, 1);
		key(DOWN);
		type("F");
		key(LEFT);
		assertEquals("A,y,F", rows());
		assertEquals(5, last().flags);
		int size = BookmarkPage.bookmarks.size();
		menu(4, 0);
		// Two DOWN presses skip the name, so it keeps the form's own value. Saving then raises the
		// L[29] alert and adds nothing.
		key(DOWN, DOWN);
		type(URL);
		key(LEFT);
		waitFor(() -> L[29].equals(alert()));
		assertEquals(size, BookmarkPage.bookmarks.size());
	}

	@Test
	public void editBookmarkAndFolder() throws Exception {
		tree();
		manager();
		// Row 1 is y. Menu entry 0 edits it, and the form title tells a bookmark (L[22]) from a
		// folder (L[23]).
		at(1);
		menu(0);
		assertEquals(L[22], shown().title);
		key(DOWN);
		type("y2");
		key(LEFT);
		at(0);
		menu(0);
		assertEquals(L[23], shown().title);
		key(DOWN);
		type("A2");
		key(LEFT);
		assertEquals("A2,y2", rows());
		// Editing renames in place: the list still holds slot 0 and the five tree entries.
		assertEquals(6, BookmarkPage.bookmarks.size());
	}

	@Test
	public void deleteBookmarkFolderAndAll() throws Exception {
		tree();
		// r gets flags 12. The store is saved again with 7 as the next id, so the manager loads r
		// too.
		BookmarkPage.bookmarks.addElement(item(6, -1, 12, "r", URL));
		BookmarkPage.saveToStore(BookmarkPage.bookmarks, 7);
		manager();
		at(1);
		menu(1);
		assertEquals(L[25], view().question);
		// RIGHT declines the L[25] question and nothing is removed; the next menu(1) confirms with
		// LEFT and y goes.
		key(RIGHT);
		assertEquals("A,y,r", rows());
		menu(1);
		key(LEFT);
		assertEquals("A,r", rows());
		at(0);
		// CLEAR asks the same question for the focused folder A. Confirming removes A and
		// everything under it, leaving slot 0 and r: 2 entries.
		key(CLEAR);
		assertEquals(L[25], view().question);
		key(FIRE);
		assertEquals("r", rows());
		assertEquals(2, BookmarkPage.bookmarks.size());
		// CLEAR and LEFT on r leave it in place.
		key(CLEAR, LEFT);
		assertEquals("r", rows());
		reset(item(1, -1, 1, "A", ""), item(2, -1, 12, "r", URL), item(3, 1, 4, "x", URL));
		manager();
		// Submenu 4 entry 5 asks L[28]. Confirming removes A and x but keeps r, again 2 entries.
		menu(4, 5);
		assertEquals(L[28], view().question);
		key(LEFT);
		assertEquals("r", rows());
		assertEquals(2, BookmarkPage.bookmarks.size());
	}

	@Test
	public void moveUpDownStartEnd() throws Exception {
		// Root rows come in stored order a, F, b, and the focus starts on a and stays on it as it
		// moves. Entry 3 moves it down, entry 2 up, submenu 4 entry 2 to the start and entry 3 to
		// the end.
		reset(item(1, -1, 4, "a", URL), item(2, -1, 1, "F", ""), item(3, 2, 4, "f", URL), item(4, -1, 4, "b", URL));
		manager();
		menu(3);
		assertEquals("F,a,b", rows());
		menu(3);
		assertEquals("F,b,a", rows());
		menu(2);
		assertEquals("F,a,b", rows());
		menu(4, 2);
		assertEquals("a,F,b", rows());
		menu(4, 3);
		assertEquals("F,b,a", rows());
	}

	@Test
	public void moveToFolderAndReplace() throws Exception {
		reset(item(1, -1, 1, "A", ""), item(2, 1, 1, "B", ""), item(3, 2, 1, "C", ""), item(4, -1, 1, "D", ""),
				item(5, -1, 4, "n", URL), item(6, 4, 4, "n", "u"));
		manager();
		menu(4, 4);
		// The move form offers the root (-1) and D, but not A, which is focused, nor B or C, which
		// lie under it.
		assertEquals("-1,4", radios());
		// Two DOWN presses and FIRE choose D, and LEFT saves. The view then follows into D, where
		// the moved A sits beside D's own n.
		key(DOWN, DOWN, FIRE, LEFT);
		assertEquals("Закладки /D/", shown().title);
		assertEquals(" .. ,A,n", rows());
		at(0);
		key(FIRE);
		at(1);
		menu(4, 4);
		// Moving n from the root offers all four folders. Choosing D, which already holds an n,
		// raises the L[32] question.
		assertEquals("-1,1,2,3,4", radios());
		key(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE, LEFT);
		assertEquals(L[32], view().question);
		// Confirming replaces D's n with the moved one. The list drops from 7 to 6, the store's
		// leading count from 6 to 5, and the kept entry has URL.
		key(LEFT);
		assertEquals(" .. ,A,n", rows());
		assertEquals(6, BookmarkPage.bookmarks.size());
		assertEquals(5, new DataInputStream(new ByteArrayInputStream(Resources.loadStoreBytes())).readInt());
		assertEquals(URL, last().value);
		// Adding a bookmark named n in the current folder D asks the same question and, once
		// confirmed, replaces the address with "v".
		menu(4, 0);
		key(DOWN);
		type("n");
		key(DOWN);
		type("v");
		key(LEFT);
		assertEquals(L[32], view().question);
		key(LEFT);
		assertEquals(" .. ,A,n", rows());
		assertEquals(6, BookmarkPage.bookmarks.size());
		assertEquals("v", last().value);
	}

	static String radios() {
		// Collects the values of the form's "catalog" fields in order, which are the folder ids
		// offered, with -1 for the root.
		StringBuffer s = new StringBuffer();
		for (Object k : shown().keys) {
			if (k instanceof String[] && ((String[]) k)[0].equals("catalog")) {
				s.append(s.length() == 0 ? "" : ",").append(((String[]) k)[1]);
			}
		}
		return s.toString();
	}

	@Test
	public void openInWindowBackgroundHomeAndSms() throws Exception {
		reset(item(1, -1, 4, "a", URL + "1"), item(2, -1, 4, "b", URL + "2"));
		PageView first = view();
		manager();
		// FIRE opens a in the active window and closes the manager.
		key(FIRE);
		loaded(first, URL + "1");
		assertNull(context().screen);
		manager();
		at(1);
		// '1' and FIRE leave the active window unchanged. Menu entry 3 then makes a new window
		// active, which loads b.
		key('1', FIRE);
		assertSame(first, view());
		menu(3);
		assertNotSame(first, view());
		loaded(view(), URL + "2");
		while (view() != first) {
			// Command 24 is repeated until the first window is active again.
			context().handleCommand((byte) 24);
		}
		reset(item(1, -1, 4, "a", URL + "3"));
		// Command 6 opens the home list over the first window, and LEFT opens its only bookmark
		// there.
		context().handleCommand((byte) 6);
		key(LEFT);
		loaded(first, URL + "3");
		manager();
		// Submenu 5 entry 0 shows a text box holding the focused bookmark's address.
		menu(5, 0);
		waitFor(() -> current() instanceof TextBox);
		assertEquals(URL + "3", ((TextBox) current()).getString());
	}

	@Test
	public void duplicateOnlyBookmarkInSameFolder() throws Exception {
		reset(item(1, -1, 1, "A", ""), item(2, -1, 4, "n", URL));
		manager();
		// A folder named A can be added beside the existing A, and n can go into A. A bookmark
		// named A is added at the root without a question as well.
		add(22, "A", null, 0);
		add(21, "n", URL, 1);
		add(21, "A", URL, 0);
		assertNull(view().question);
		assertEquals("A,n,A,A", rows());
		// Only a bookmark with an existing bookmark's name in the same folder raises L[32]. RIGHT
		// declines, so n keeps URL and the list stays at six.
		add(21, "n", "u", 0);
		assertEquals(L[32], view().question);
		key(RIGHT);
		assertEquals(URL, ((BookmarkItem) BookmarkPage.bookmarks.elementAt(2)).value);
		assertEquals(6, BookmarkPage.bookmarks.size());
	}

	@Test
	public void storeLayoutRoundTrip() throws Exception {
		start();
		Vector v = new Vector();
		v.addElement(new BookmarkItem());
		v.addElement(item(3, -1, 5, "F", ""));
		v.addElement(item(4, 3, 20, "б|", "u"));
		// The stored bytes start with the count of entries after slot 0 (2), then the next id as a
		// short (9), then the first entry's id (3).
		BookmarkPage.saveToStore(v, 9);
		byte[] stored = Resources.loadStoreBytes();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(stored));
		assertEquals(2, in.readInt());
		assertEquals(9, in.readShort());
		assertEquals(3, in.readShort());
		// An entry with a null value leaves the stored bytes as they were, so it is not written.
		v.addElement(item(5, -1, 4, "bad", null));
		BookmarkPage.saveToStore(v, 9);
		assertArrayEquals(stored, Resources.loadStoreBytes());
		// After reloading, slot 0 reads " .. ". The pipe in "б|" survives the round trip.
		BookmarkPage.reloadIds();
		BookmarkItem b = (BookmarkItem) BookmarkPage.bookmarks.elementAt(2);
		assertEquals(" .. ", ((BookmarkItem) BookmarkPage.bookmarks.elementAt(0)).name);
		assertEquals("3|4|3|20|б||u", BookmarkPage.bookmarks.size() + "|" + b.id + "|" + b.parentId + "|" + b.flags + "|" + b.name + "|" + b.value);
		manager();
		add(21, "q", URL, 0);
		// With 9 stored as the next id, the next bookmark added gets id 10.
		assertEquals(10, last().id);
	}

	@Test
	public void splitAndUnescape() {
		// split keeps every empty field, trailing ones included. An empty input gives one empty
		// string.
		assertArrayEquals(new String[] {"a", "", "b", ""}, StringUtil.split("a||b|", "|"));
		assertArrayEquals(new String[] {""}, StringUtil.split("", "`"));
		assertEquals("a|b", StringUtil.unescape("a%7Cb"));
		// unescape joins %XX bytes as UTF-8, two per Cyrillic letter here. A lone "%" at the end
		// stays as it is, and null gives null.
		assertEquals("Пр x", StringUtil.unescape("%D0%9F%D1%80 x"));
		assertEquals("5%", StringUtil.unescape("5%"));
		assertNull(StringUtil.unescape(null));
	}
}
