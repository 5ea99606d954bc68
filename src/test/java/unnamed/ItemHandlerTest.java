/*
 * Checks ItemHandler over a hand-built Item, covering emptiness, layout marking, label boxes and
 * the fallback box. It also checks that ItemList keeps no more than ten items, and that the static
 * clearing and rebuilding routines of several classes null and restore their fields. FeatureFlags
 * options are global, so they are switched off again in finally blocks. The static test restores
 * WebClient and BookmarkPage state for later tests.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;

import multime.MultiME;

public class ItemHandlerTest {
	@Test
	public void handlerOverItem() throws Exception {
		Phone.start();
		Item item = new Item();
		item.title = "Title";
		item.parent = new Item();
		item.container = new Item();
		ItemHandler h = new ItemHandler(item);
		assertEquals("Title", h.getTitle());
		// With no entries and no components the handler is empty, and one entry makes it
		// non-empty.
		assertTrue(h.isEmpty());
		item.entries.addElement("e");
		assertFalse(h.isEmpty());
		Component c = new Component();
		c.enabled = false;
		try {
			// With option 130 on, entries no longer count, and a component counts only while it is
			// enabled.
			FeatureFlags.options[130] = true;
			assertTrue(h.isEmpty());
			item.components.addElement(c);
			assertTrue(h.isEmpty());
			c.enabled = true;
			assertFalse(h.isEmpty());
			// With option 136 on, activating marks the parent for layout and leaves the container
			// alone. Without it, deactivating marks the container and not the parent. needsLayout
			// is cleared first so the assertion shows which one was set.
			FeatureFlags.options[136] = true;
			item.container.needsLayout = false;
			h.setActive(true);
			assertTrue(item.parent.needsLayout && !item.container.needsLayout);
		} finally {
			FeatureFlags.options[130] = false;
			FeatureFlags.options[136] = false;
		}
		item.parent.needsLayout = false;
		h.setActive(false);
		assertTrue(!item.parent.needsLayout && item.container.needsLayout);
		assertFalse(h.isEmpty());

		Font[] f = Resources.fonts;
		String text = "Wide WWW label";
		// The two fonts must measure the text differently, or the widths below could not tell
		// which font was used.
		assertNotEquals(f[0].stringWidth(text), f[1].stringWidth(text));
		item.nameLabel = new ItemLabel(text);
		item.style.nameFont = 1;
		item.style.valueFont = 1;
		ItemBox keep = new ItemBox(0, 0);
		ItemBox[] boxes = {null, keep};
		// An unselected item fills the null slot with a box measured in font 0, despite style font
		// 1, and leaves the non-null slot 1 as it is.
		h.fillLabels(boxes);
		assertEquals(f[0].stringWidth(text), boxes[0].width);
		assertSame(keep, boxes[1]);
		// Once selected with a value label, both slots get font 1 boxes, so slot 1 is replaced
		// too. Disabling brings slot 0 back to font 0.
		item.selected = true;
		item.valueLabel = new ItemLabel(text);
		h.fillLabels(boxes);
		assertEquals(f[1].stringWidth(text), boxes[0].width);
		assertEquals(f[1].stringWidth(text), boxes[1].width);
		item.disabled = true;
		h.fillLabels(boxes);
		assertEquals(f[0].stringWidth(text), boxes[0].width);

		// The fallback box shows the title in font 0. While active, the non-null box is kept.
		h.fillFallback(boxes);
		assertEquals(f[0].stringWidth("Title"), boxes[0].width);
		h.setActive(true);
		h.fillFallback(boxes = new ItemBox[] {keep});
		assertSame(keep, boxes[0]);
	}

	@Test
	public void listKeepsTenItems() {
		ItemList list = new ItemList();
		list.add(null);
		Item[] items = new Item[11];
		for (int i = 0; i < items.length; i++) {
			list.add(items[i] = new Item());
		}
		// The null add stores nothing. Of the 11 items, the first ten fill the slots and the
		// eleventh is dropped.
		assertEquals(10, list.count);
		assertSame(items[0], list.slots[0]);
		assertSame(items[9], list.slots[9]);
	}

	@Test
	public void staticResets() throws Exception {
		Phone.start();
		Navigator helper = WebClient.helper;
		WebClient instance = WebClient.instance;
		Vector bookmarks = BookmarkPage.bookmarks;
		String[] labels = WebClient.labels, menu = WebClient.mainMenuItems;
		instance.browserScreen.serviceRepaints();
		try {
			// Clearing nulls helper, instance and bookmarks but leaves labels as they were.
			WebClient.staticSuperCleaningRoutine();
			BookmarkPage.staticSuperCleaningRoutine();
			TextLayout.staticSuperCleaningRoutine();
			ItemList.staticSuperCleaningRoutine();
			ItemHandler.staticSuperCleaningRoutine();
			BaseActionHandler.staticSuperCleaningRoutine();
			assertTrue(WebClient.helper == null && WebClient.instance == null && BookmarkPage.bookmarks == null);
			assertSame(labels, WebClient.labels);
			// Rebuilding nulls instance again even though it was restored first. Labels and menu
			// come back as new arrays equal to the old ones, with an empty bookmark list.
			WebClient.instance = instance;
			WebClient.staticClinitSuperClone();
			BookmarkPage.staticClinitSuperClone();
			TextLayout.staticClinitSuperClone();
			ItemList.staticClinitSuperClone();
			ItemHandler.staticClinitSuperClone();
			BaseActionHandler.staticClinitSuperClone();
			assertTrue(WebClient.helper == null && WebClient.instance == null);
			assertNotSame(labels, WebClient.labels);
			assertArrayEquals(labels, WebClient.labels);
			assertNotSame(menu, WebClient.mainMenuItems);
			assertArrayEquals(menu, WebClient.mainMenuItems);
			assertEquals(0, BookmarkPage.bookmarks.size());
			assertTrue(MultiME.loadedClasses.toString().endsWith("WebClient, ac, gf, gh, gi, gj]"));
		} finally {
			// Puts the old objects back and reloads the bookmarks from the store for later tests.
			WebClient.helper = helper;
			WebClient.instance = instance;
			BookmarkPage.bookmarks = bookmarks;
			BookmarkPage.reloadIds();
		}
	}
}
