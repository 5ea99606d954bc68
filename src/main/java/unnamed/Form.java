package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A page of records. Each record is a byte[]: [0] type, [1..2] x, [3..4] y, [5..6] width, [7..8]
 * height, [9..10] its index into keys, which holds what the type needs: the text of a label (its
 * LayoutData once laid out), {name, value} of a text or hidden field, {name, value, checked} of a
 * radio, {name, chosen, label, value, ...} of a select, the image of an icon, the bookmark index of
 * a row.
 */
public class Form {
	static final byte LABEL = 1, ICON = 2, BREAK = 3, TEXT = 4, SELECT = 5, RADIO = 6, HIDDEN = 8, ROW = 59;
	/** the record types that take the focus */
	static final long FOCUSABLE = -292733975493713168L;

	public String action = "";
	public int flags;
	public int status;
	public int layoutFlags;
	public int bottomHeight;
	public Style textStyle = new Style();
	public Vector keys = new Vector();
	public FormData store = new FormData(this);
	public ByteUtil rootList;
	public ByteUtil currentList;
	public ByteUtil fullList;
	public int selectedIndex;
	public int focusedRow;
	public int focusIndex;
	/** the scroll offset, kept when the form is built again */
	public int lastFocus;
	public String title = "";
	boolean titleVisible = true;
	/** the width that the records are laid out in; 0 is the screen's */
	int width;
	/** the height of all records */
	int contentHeight;

	public Form() {
		clearContent();
	}

	/**
	 * @return the form that the next page is built in
	 */
	public static Form getCurrent() {
		return new Form();
	}

	/**
	 * @return record i of the list, or null
	 */
	public static byte[] getItemBytes(ByteUtil list, int i) {
		return list != null && i >= 0 && i < list.count ? list.records[i] : null;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleVisible(boolean visible) {
		titleVisible = visible;
	}

	/**
	 * Sets status flag 32 while the form is built.
	 */
	public void setLocked(boolean locked) {
		status = locked ? status | 32 : status & ~32;
	}

	/**
	 * Lays the records out when changed, unlocks and repaints.
	 */
	public void finish(boolean changed) {
		if (changed) {
			layout();
		}
		setLocked(false);
		repaint();
	}

	/**
	 * Puts the form on screen, focusing record index when it is not -1.
	 */
	public void show(boolean visible, int index) {
		if (index >= 0) {
			store.setFocus(currentList, index, 0);
		}
		repaint();
	}

	public void clearContent() {
		rootList = currentList = fullList = new ByteUtil();
		keys.removeAllElements();
		selectedIndex = -1;
		lastFocus = 0;
	}

	public void setLayout(int layout) {
	}

	public void setBounds(int x, int y, int width, int height) {
		this.width = width;
	}

	public void setPosition(int x, int y) {
	}

	public void repaint() {
		if (AppContext.getInstance() != null) {
			AppContext.getInstance().finish(false);
		}
	}

	byte[] add(byte type, Object key) {
		byte[] record = new byte[11];
		record[0] = type;
		ByteUtil.write(record, PageView.indexKey, keys.size());
		keys.addElement(key);
		fullList.add(record);
		return record;
	}

	public void newLine() {
		add(BREAK, null);
	}

	public void addLabel(char[] text) {
		add(LABEL, new String(text));
	}

	public void addTextField(int kind, String name, Object format, String value, Style style, int rows,
			int maxLength, int mode, int columns, int constraints, boolean password) {
		add(TEXT, new String[] {name, value == null ? "" : value});
	}

	public void addHidden(int kind, String name, Object format, String value) {
		add(HIDDEN, new String[] {name, value});
	}

	/**
	 * Starts a select; addField adds its options.
	 */
	public void addSelect(int kind, String name, Style style, boolean multiple) {
		add(SELECT, new String[] {name, "-1"});
	}

	/**
	 * Adds an option to the last select, chosen when selected.
	 */
	public void addField(String label, String value, boolean selected) {
		int key = keys.size() - 1;
		String[] select = (String[]) keys.elementAt(key);
		String[] grown = new String[select.length + 2];
		System.arraycopy(select, 0, grown, 0, select.length);
		grown[select.length] = label;
		grown[select.length + 1] = value;
		if (selected) {
			grown[1] = String.valueOf(select.length / 2 - 1);
		}
		keys.setElementAt(grown, key);
	}

	/**
	 * Ends the last select: option index is chosen when no option was.
	 */
	public void showAt(int index) {
		String[] select = (String[]) keys.elementAt(keys.size() - 1);
		if ("-1".equals(select[1])) {
			select[1] = String.valueOf(index);
		}
	}

	public void addRadio(String name, String value, boolean checked) {
		add(RADIO, new String[] {name, value, checked ? "1" : ""});
	}

	public void addIcon(byte[] data, Object alt, byte[] attributes, int width, int height) {
		byte[] record = add(ICON, Image.createImage(data, 0, data.length));
		ByteUtil.write(record, 5, width);
		ByteUtil.write(record, 7, height);
	}

	/**
	 * @return whether record i of the list takes the focus
	 */
	public boolean isEditable(ByteUtil list, int i) {
		byte[] record = getItemBytes(list, i);
		return record != null && (FOCUSABLE >>> record[0] & 1) != 0;
	}

	/**
	 * Places the records in lines: rows and fields take a line of their own, labels are laid out
	 * by TextLayout in the width that is left.
	 */
	void layout() {
		int w = width > 0 ? width : AppContext.screenWidth;
		Font font = Resources.fonts[0];
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < fullList.count; i++) {
			byte[] record = fullList.records[i];
			int key = ByteUtil.readIndex(record, PageView.indexKey, 0);
			int rw = ByteUtil.readHorizontal(record, 5), rh = ByteUtil.readVertical(record, 5);
			boolean block = false;
			switch (record[0]) {
				case BREAK:
				case HIDDEN:
					rw = rh = 0;
					break;
				case LABEL: {
					Object text = keys.elementAt(key);
					if (text instanceof LayoutData) {
						text = ((LayoutData) text).items[0];
					}
					rw = font.stringWidth((String) text);
					if (x > 0 && rw > w - x) {
						y += lineHeight;
						x = lineHeight = 0;
					}
					TextLayout g = new TextLayout(0, Resources.fonts, w - x);
					g.addStyledText((String) text, (byte) 0);
					LayoutData data = g.getModel();
					keys.setElementAt(data, key);
					rw = Math.min(rw, w - x);
					rh = data.records[0];
					block = rh > font.getHeight();
					break;
				}
				case RADIO:
					rw = rh = 14;
					break;
				case TEXT:
				case SELECT:
					rh = font.getHeight() + 4;
				case ROW:
					rw = w;
					block = true;
			}
			if (block && x > 0) {
				y += lineHeight;
				x = lineHeight = 0;
			}
			ByteUtil.write(record, 1, x);
			ByteUtil.write(record, 3, y);
			ByteUtil.write(record, 5, rw);
			ByteUtil.write(record, 7, rh);
			if (block || record[0] == BREAK && x > 0) {
				y += Math.max(lineHeight, rh);
				x = lineHeight = 0;
			} else {
				x += rw;
				lineHeight = Math.max(lineHeight, rh);
			}
		}
		contentHeight = y + lineHeight;
	}

	/**
	 * Scrolls so that the focused record is in view.
	 */
	void reveal() {
		byte[] record = getItemBytes(currentList, selectedIndex);
		int view = AppContext.contentBottom - AppContext.contentTop;
		if (record != null) {
			int y = ByteUtil.readVertical(record, 1), h = ByteUtil.readVertical(record, 5);
			lastFocus = Math.min(Math.max(lastFocus, y + h - view), y);
		}
	}

	/**
	 * Paints the records in view; top is the screen's y of the form's first line.
	 */
	void paint(Painter p, int top) {
		Graphics g = p.g;
		g.translate(0, top - lastFocus);
		Font font = Resources.fonts[0];
		for (int i = 0; i < fullList.count; i++) {
			byte[] r = fullList.records[i];
			int x = ByteUtil.readHorizontal(r, 1), y = ByteUtil.readVertical(r, 1);
			int w = ByteUtil.readHorizontal(r, 5), h = ByteUtil.readVertical(r, 5);
			Object key = keys.elementAt(ByteUtil.readIndex(r, PageView.indexKey, 0));
			boolean focused = fullList == currentList && i == selectedIndex;
			if (focused) {
				g.setColor(0xCCDDFF);
				g.fillRect(x, y, w, h);
			}
			g.setColor(0);
			g.setFont(font);
			switch (r[0]) {
				case LABEL:
					if (key instanceof LayoutData) {
						paintText(g, (LayoutData) key, x, y);
					}
					break;
				case ICON:
					g.drawImage((Image) key, x, y, Graphics.TOP | Graphics.LEFT);
					break;
				case RADIO:
					g.drawArc(x + 1, y + 1, 11, 11, 0, 360);
					if ("1".equals(((String[]) key)[2])) {
						g.fillArc(x + 4, y + 4, 6, 6, 0, 360);
					}
					break;
				case TEXT:
				case SELECT: {
					String[] field = (String[]) key;
					int chosen = r[0] == SELECT ? Integer.parseInt(field[1]) : -1;
					String text = r[0] == TEXT ? field[1] : chosen >= 0 ? field[2 + 2 * chosen] : "";
					g.drawRect(x, y, w - 1, h - 1);
					p.drawString(text, x + 2, y + 2, w - 4, h - 4, 1, 2, true);
					break;
				}
				case ROW:
					BookmarkPage.paintItem(p, this, r, key);
					break;
			}
			if (focused && r[0] != ROW) {
				g.setColor(0x3355CC);
				g.drawRect(x, y, w - 1, h - 1);
			}
		}
		g.translate(0, lastFocus - top);
	}

	/**
	 * Paints the records that TextLayout laid out, from x, y.
	 */
	static void paintText(Graphics g, LayoutData data, int x, int y) {
		short[] s = data.records;
		int lineX = x, i = 2;
		int lineHeight = s.length > 1 ? s[1] : 0;
		while (i < s.length) {
			switch (s[i]) {
				case 0: {
					String text = (String) data.items[s[i + 1]];
					g.setFont(Resources.fonts[s[i + 4]]);
					g.drawSubstring(text, s[i + 2], s[i + 3], lineX, y, Graphics.TOP | Graphics.LEFT);
					lineX += s[i + 6];
					i += 7;
					break;
				}
				case 1:
					lineX += ((ItemBox) data.items[s[i + 1]]).width;
					i += 3;
					break;
				case 2:
					lineX += ((ItemBox) data.items[s[i + 1]]).width + 2;
					i += 2;
					break;
				case 5:
					g.drawLine(x, y + lineHeight / 2, x + s[i + 2], y + lineHeight / 2);
					i += 4;
					break;
				default:
					i++;
					lineX = x;
					y += lineHeight;
					if (i < s.length) {
						lineHeight = s[i++];
					}
			}
		}
	}
}
