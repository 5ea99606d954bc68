/*
 * Round-trips bookmarks through exportBookmarks text chunks and back through bufferImport and
 * commitBuffer, comparing the lists field by field with dump. One test checks chunk boundaries and
 * skipped bad records, and another checks the defaults added to an empty list.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class ImportExportTest {
	static String dump(Vector v) {
		StringBuffer s = new StringBuffer();
		// Starts at 1 to skip slot 0, the placeholder every list begins with.
		for (int i = 1; i < v.size(); i++) {
			BookmarkItem b = (BookmarkItem) v.elementAt(i);
			s.append(b.id + "," + b.parentId + "," + b.flags + "," + b.name + "," + b.value + "|");
		}
		return s.toString();
	}

	static void load(String[] chunks) {
		for (String c : chunks) {
			BookmarkPage.bufferImport(c);
		}
		// commitBuffer returns true when the buffered text gave an import.
		assertTrue(BookmarkPage.commitBuffer());
	}

	@Test
	public void exportThenImportGivesTreeBack() throws Exception {
		Phone.reset(Phone.item(1, -1, 1, "F", ""), Phone.item(2, 1, 1, "G", ""), Phone.item(3, 2, 4, "a|b", "http://x/?a|b"),
				Phone.item(4, 1, 20, "img", "http://i/"), Phone.item(9, -1, 12, "ro", "http://r/"), Phone.item(5, -1, 4, "t", "http://t/"));
		// exportTitles has null for slot 0, empty strings for folders and the address for every
		// other entry, including ro.
		assertEquals("[null, , , http://x/?a|b, http://i/, http://r/, http://t/]", BookmarkPage.exportTitles().toString());
		String[] chunks = BookmarkPage.exportBookmarks();
		assertEquals(1, chunks.length);
		// A pipe in a name turns into a full-width bar, and in an address into %7C. Each record
		// ends with a backquote after a header record.
		assertTrue(chunks[0].startsWith("id|父id|名称|url|直连标示`1||F||`2|1|G||`3|2|a｜b|http://x/?a%7Cb|`"));
		Phone.reset();
		load(chunks);
		// Ids and parents come back unchanged, but folders return with flags 5 instead of 1, and
		// ro (flags 12) is left out of the export.
		String tree = "1,-1,5,F,|2,1,5,G,|3,2,4,a｜b,http://x/?a|b|4,1,20,img,http://i/|5,-1,4,t,http://t/|";
		assertEquals(tree, dump(BookmarkPage.bookmarks));
		BookmarkPage.reloadIds();
		assertEquals(tree, dump(BookmarkPage.bookmarks));
		// After the import, a new folder gets id 6, one past the highest imported id, 5.
		Phone.context().handleCommand((byte) 11);
		((BookmarkPage) Phone.context().screen).createEntry(1, "N", null);
		Phone.key(Phone.LEFT);
		assertTrue(dump(BookmarkPage.bookmarks).endsWith("|6,-1,5,N,|"));
	}

	@Test
	public void chunksAndSkippedRecords() throws Exception {
		BookmarkItem[] many = new BookmarkItem[400];
		for (int i = 0; i < many.length; i++) {
			many[i] = Phone.item(i + 1, -1, 4, "n" + i, "http://example.com/" + i);
		}
		Phone.reset(many);
		String before = dump(BookmarkPage.bookmarks);
		String[] chunks = BookmarkPage.exportBookmarks();
		// 400 records need more than one chunk. The first closes just past 10240 characters, and
		// each chunk ends at a record boundary.
		assertTrue(chunks.length > 1 && chunks[0].length() > 10240 && chunks[0].length() < 10280);
		for (int i = 0; i < chunks.length; i++) {
			assertTrue(chunks[i].endsWith("`"));
			assertEquals(i == 0, chunks[i].startsWith("id|"));
		}
		Phone.reset();
		load(chunks);
		assertEquals(before, dump(BookmarkPage.bookmarks));
		// An empty buffer gives no import, so commitBuffer returns false.
		BookmarkPage.bufferImport("");
		assertFalse(BookmarkPage.commitBuffer());
		// Records whose id or parent isn't a number ("x", "y") are dropped. An empty parent gives
		// -1, and a trailing 1 gives flags 20.
		load(new String[] {"id|父id|名称|url|直连标示``x|1|bad|http://b/|`7||ok|http://o/|1`2|y|bad|u|`"});
		assertEquals("7,-1,20,ok,http://o/|", dump(BookmarkPage.bookmarks));
	}

	@Test
	public void defaultsRunOnFromStart() {
		Vector v = new Vector();
		// addDefaults puts slot 0 (null name) into the empty vector, then two entries with flags 0
		// from the given id 5. It returns 7, the next free id.
		assertEquals(7, BookmarkPage.addDefaults(v, (short) 5));
		assertNull(((BookmarkItem) v.elementAt(0)).name);
		assertEquals("5,-1,0,Example,http://example.com/|6,-1,0,Wikipedia,http://m.wikipedia.org/|", dump(v));
	}
}
