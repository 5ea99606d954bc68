package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A menu of BookmarkItem entries: name the label, flags the code, parentId the entry that opens
 * the submenu it stands in. A picked code goes to the open screen, or to the AppContext when none
 * is open.
 */
public class CommandMenu {
	/** 1 while the menu is open */
	public int state;
	private final AppContext appContext;
	private final Vector entries = new Vector();
	/** the entry whose submenu is shown, -1 for the top level */
	private int level = -1;
	private int selected;
	private PageView view;

	public CommandMenu(int x, int target, AppContext appContext, byte type) {
		this.appContext = appContext;
	}

	/**
	 * @param parent the entry whose submenu gets this one, or null
	 * @return the new entry
	 */
	public BookmarkItem addEntry(String label, byte code, BookmarkItem parent) {
		BookmarkItem entry = new BookmarkItem();
		entry.id = (short) entries.size();
		entry.name = label;
		entry.flags = code;
		entry.parentId = parent == null ? -1 : parent.id;
		entries.addElement(entry);
		return entry;
	}

	/**
	 * Opens the menu on the view.
	 */
	public void open(PageView view) {
		this.view = view;
		state = 1;
		level = -1;
		selected = 0;
	}

	public void dismiss() {
		state = 0;
	}

	/**
	 * @return the entries of the level under parent
	 */
	private Vector shown(int parent) {
		Vector shown = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			BookmarkItem entry = (BookmarkItem) entries.elementAt(i);
			if (entry.parentId == parent) {
				shown.addElement(entry);
			}
		}
		return shown;
	}

	/**
	 * Moves (up, down), picks (fire, '5', left command, right) or goes back a level or closes
	 * (left, right command).
	 */
	public void onKey(int key) {
		Vector shown = shown(level);
		if (key == Canvas.UP || key == Canvas.DOWN) {
			selected = (selected + (key == Canvas.UP ? shown.size() - 1 : 1)) % shown.size();
		} else if (key == Canvas.FIRE || key == Canvas.KEY_NUM5 || key == -7 || key == Canvas.RIGHT) {
			BookmarkItem entry = (BookmarkItem) shown.elementAt(selected);
			if (hasChildren(entry)) {
				level = entry.id;
				selected = 0;
			} else {
				dismiss();
				if (appContext.screen != null) {
					appContext.screen.dispatchKey(entry.flags);
				} else {
					appContext.handleCommand(entry.flags);
				}
			}
		} else if (key == -6 || key == Canvas.LEFT) {
			if (level == -1) {
				dismiss();
			} else {
				BookmarkItem open = (BookmarkItem) entries.elementAt(level);
				level = open.parentId;
				selected = shown(level).indexOf(open);
			}
		}
		if (view != null) {
			view.refresh();
		}
	}

	private boolean hasChildren(BookmarkItem entry) {
		for (int i = 0; i < entries.size(); i++) {
			if (((BookmarkItem) entries.elementAt(i)).parentId == entry.id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Paints the open level above the command bar.
	 */
	void paint(Graphics g, int bottom) {
		Vector shown = shown(level);
		Font font = Resources.fonts[0];
		int h = font.getHeight() + 2, w = AppContext.screenWidth * 2 / 3;
		int top = bottom - h * shown.size();
		for (int i = 0; i < shown.size(); i++) {
			BookmarkItem entry = (BookmarkItem) shown.elementAt(i);
			g.setColor(i == selected ? 0x3355CC : 0xEEEEEE);
			g.fillRect(0, top + i * h, w, h);
			g.setColor(i == selected ? 0xFFFFFF : 0);
			g.setFont(font);
			g.drawString(entry.name + (hasChildren(entry) ? " >" : ""), 2, top + i * h + 1, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0);
		g.drawRect(0, top, w, h * shown.size());
	}
}
