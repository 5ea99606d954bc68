/*
 * Shows and edits a tree of bookmarks and folders kept in the static vector bookmarks. It draws
 * either inside a host PageView or, in select mode (mode 4), on the screen's own form. Keys and
 * commands pass through keyPressed and onCommand into dispatchKeyEvent, which acts on the numeric
 * codes carried by the CommandMenu entries. Most actions change the vector, call saveBookmarks and
 * then redraw the current folder through openFolderById, openFolder and showBookmarks. Edit and
 * move dialogs are forms whose action string tells onCommand which fields to read on OK. The
 * static methods move records between the vector, a binary store, a backtick-and-pipe text format
 * and a default list, and entry 0 of the vectors they build is a placeholder that writeStore
 * skips.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

/**
 * 书签管理页面
 */
public final class BookmarkPage extends BaseScreen {
	/**
	 * Entries from 1 on are shown in vector order within each folder, because showBookmarks lists
	 * a folder's children in that order. This is why swapWithSibling and moveToEnd reorder the
	 * vector itself. commitBuffer replaces the whole vector with a new one.
	 */
	public static Vector bookmarks;   // 全部书签数据, 第0项为返回上级的节点
	/**
	 * Highest id handed out so far; a new item takes ++nextId. It is stored with the records and
	 * reloaded by restoreNextId, and it becomes 0 when the store holds nothing.
	 */
	private static short nextId;
	private Command okCommand = null; 
	private Command cancelCommand = null;
	private Command homeCommand = null;
	/**
	 * 4 is select mode, with its own form and menuCommands; 2 uses the home and back commands; any
	 * other value uses the menu and back commands.
	 */
	private int mode = 0;	
	/**
	 * Row menu that enterSelected passes to the view along with the form. Its entries carry action
	 * codes handled by dispatchKeyEvent.
	 */
	private CommandMenu menu = null;
	/**
	 * Set by handleAction: 1 for codes 11, 21, 22, 1 and 15, 0 for the other codes it records, and
	 * -1 for -7, -6 and -1. showBookmarks restores the remembered row only when keyMode is 0 or
	 * -1, so a folder just entered starts at its default row.
	 */
	private byte keyMode = 0;  	
	/**
	 * Set by saveBookmarks; closeHome reports a change through appContext.finish(true) only when
	 * this is true.
	 */
	private boolean dirty = false; 		
	/**
	 * Decoded import text gathered by bufferImport until commitBuffer parses it; null when nothing
	 * is pending.
	 */
	private static StringBuffer pendingData;

	static {
		// Same initial state that staticClinitSuperClone sets again: an empty vector and nextId 1
		// until a store is loaded.
		MultiME.classLoaded("ac");
		bookmarks = new Vector();
		nextId = 1;
		pendingData = null;
	}

	/**
	 * Defaults to mode 2, which uses the home and back commands and builds no menuCommands.
	 */
	public BookmarkPage(AppContext appContext, PageView pageView) {
		this(appContext, pageView, 2);
	}

	/**
	 * The mode picks the command pair. Mode 4 shows only the menu command, and setCommands then
	 * adds the default right command; mode 2 shows home and back; any other mode shows menu and
	 * back. The row menu at the end is built in every mode.
	 */
	public BookmarkPage(AppContext appContext, PageView pageView, int mode) {
		super(appContext, pageView);
		this.mode = mode;
		menuCommand = new Command(WebClient.labels[1], (short) -1);
		backCommand = new Command(WebClient.labels[2], (short) -1);
		okCommand = new Command(WebClient.labels[21], (short) -1);
		cancelCommand = new Command(WebClient.labels[2], (short) -1);
		if (mode == 4) {
			buildMenu();
			setCommands(menuCommand, null);
		}else if (mode != 2) {
			buildMenu();
			setCommands(menuCommand, backCommand);
		}else {
			homeCommand = new Command(WebClient.labels[24], (short) -1);
			setCommands(homeCommand, backCommand);
		}
		String[] labels = WebClient.labels;
		// Codes shared with menuCommands: 11 edits, 12 deletes, 13 and 14 swap with a sibling. It
		// also has 6, which opens in a new page, and 9, which shows the url. The entry with code 0
		// is passed as the parent of the entry after it.
		menu = new CommandMenu(10, -120, appContext, (byte) 0);
		menu.addEntry(labels[31], (byte) 6, null);
		menu.addEntry(labels[8], (byte) 11, null);	
		menu.addEntry(labels[13], (byte) 12, null);	
		menu.addEntry(labels[9], (byte) 13, null);	
		menu.addEntry(labels[10], (byte) 14, null);	
		BookmarkItem more = menu.addEntry(labels[35], (byte) 0, null);
		menu.addEntry(WebClient.mainMenuItems[73], (byte) 9, more);		
	}

	private final boolean isSelectMode(){
		return (mode == 4);
	}
		
	/**
	 * In select mode, a menu command with no right command, or with the default one, gets
	 * appContext.defaultCommand on the right.
	 */
	public final void setCommands(Command left, Command right) {
		if (isSelectMode()) {
			// In select mode the root command skips BaseScreen and goes straight to the active
			// view.
			if (left == appContext.rootCommand) {
				getActiveView().showCommands(left, right);				
			}else {
				if (left == menuCommand && (right == null || right == appContext.defaultCommand))
					right = appContext.defaultCommand;
				super.setCommands(left, right);				
			}
		}else if (pageView != null) {
			pageView.setCommands(left, right);
		}
	}

	/**
	 * 获取当前使用的CommandMenu
	 */
	private final CommandMenu getMenu() {
		// In select mode the screen's own menuCommands is used; in other modes the host view's
		// menu is used.
		if (isSelectMode()) 
			return menuCommands;
		return pageView.menu;
	}

	/**
	 * 获取当前使用的Pageview 
	 */
	private final PageView getActiveView() {
		// In select mode this is whichever page the application has active; in other modes it is
		// the host view.
		if (isSelectMode()) 
			return appContext.getActivePage();
		return pageView;
	}
	
	/**
	 * 获取当前书签配置form表单
	 */
	private Form getCurrentPage() {
		// The form that holds the list or dialog: the screen's own form in select mode, otherwise
		// the current page of the active view.
		if (isSelectMode())
			return form;
		return getActiveView().getCurrentPage();
	}

	/**
	 * The form to build a new list or dialog on. Unlike getCurrentPage, outside select mode it
	 * asks Form.getCurrent() and not the view.
	 */
	private final Form getCanvas() {
		if (isSelectMode()) 
			return form;
		return Form.getCurrent();	
	}
	
	/**
	 * Only outside select mode is the form pushed onto the host view; in select mode it is already
	 * on screen.
	 */
	private final void forwardPage(Form another) {
		if (!isSelectMode()) 
			pageView.forwardPage(another);
	}

	/**
	 * 选择模式初始化Form
	 */
	private final void initCanvas() {
		// Empties the form before new content is added. It shows the title and sizes the form to
		// the full screen width between contentTop and contentBottom. Outside select mode, or with
		// no form, nothing happens.
		if (isSelectMode() && form != null) {
			form.setTitleVisible(true);
			form.clearContent();
			form.layoutFlags |= 6;
			form.setLayout(9);		
			form.setBounds(0, AppContext.contentTop, AppContext.screenWidth, AppContext.contentBottom - AppContext.contentTop);
			form.setPosition(AppContext.contentLeft, AppContext.contentBottom - form.bottomHeight);					
			form.repaint();			
		}		
	}
	/**
	 * handleAction  记录当前选中的书签和按键模式, 用于恢复选中位置
	 */
	private void handleAction(int key) {
		BookmarkItem bmk = null;
		// Code 12 arrives here after removeTree. The stored vector index of the selected row then
		// names whatever entry moved into that slot, and that entry becomes the row to select
		// again. When the selected row has no bytes, a focusable row read from the form's store is
		// used.
		if (key == 12) {
			Form form = getCurrentPage();
			byte[] item = Form.getItemBytes(form.currentList, form.selectedIndex);
			if (null == item) {
				ByteUtil[] list = new ByteUtil[]{form.currentList};
				int[] pos = new int[]{-1};
				item = form.store.read(form.fullList, null, Form.FOCUSABLE, null, list, pos, -1);
			}
			if (null != item)
				bmk = findBookmarkByKey(form, item);
		}else
			bmk = getSelectedBookmark();
		// Only these codes record a hash to select again and a focus to restore; -7, -6 and -1
		// only set keyMode, and other codes change nothing. For example, 13 sets keyMode 0 and
		// stores the moved row's hash, so showBookmarks puts the cursor back on that row.
		if (key == 11 || key == 21 || key == 22
				|| key == 1 || key == 13 || key == 14 || key == 12
				|| key == 15 || key == 2 || key == 3) {
			if (key == 11 || key == 21 || key == 22
				|| key == 1 || key == 53 || key == 15) {
				keyMode = (byte)1;
			}else
				keyMode = (byte)0;
			if (null != bmk)
				selectedHash = bmk.hashCode();
			pendingFocus = form.lastFocus;
		}else if (key == -7 || key == -6 || key == -1)
			keyMode = (byte)-1;
	}

	/**
	 * Outside select mode the host view is told to update after changes or before the page closes.
	 */
	private final void refreshView() {
		if (!isSelectMode()) 
			pageView.update();
	}

	/**
	 * 打开书签根目录
	 */
	public final void openRoot(Form form) {
		// resetSelection reloads the vector from the store, so the root shows what is stored.
		resetSelection();
		openFolder(form, "/", (short)-1);
	}

	/**
	 * folderId -1 means the root. restoreNextId refills the vector from the store and resets
	 * nextId. When the store is empty the vector is kept and nextId becomes 0.
	 */
	public final void resetSelection() {
		folderId = -1;
		restoreNextId();
	}

	/**
	 * 生成当前目录的书签列表
	 */
	public final void showBookmarks(Form form) {
		form.flags |= 5;
		// When status lacks flag 32, this method locks the form itself and then finishes it and
		// sets the focus at the end. Otherwise the caller does both.
		boolean locked = !StringUtil.hasFlag(form.status, 32);
		if (locked)
			form.setLocked(true);
		int size = bookmarks.size();
		// In a subfolder the placeholder becomes the first row. Its id is set to the parent of the
		// current folder and its flags to 3 (folder bit plus flag 2), so activating it opens the
		// parent. For example, inside folder 9 whose parent is 4, the row gets id 4 and
		// activateSelected opens folder 4.
		if (folderId != -1) {
			// 第0项作为返回上级目录的节点
			BookmarkItem up = (BookmarkItem)bookmarks.elementAt(0);
			up.id = findBookmarkById(folderId).parentId;
			up.parentId = folderId;
			up.flags = 3;
			AppContext.getInstance().prepareLayout();
			ItemBuilder.append(form, 0);
		}
		// Rows are added to the root list. Each row gets the vector index i, the same index that
		// paintItem and findBookmarkByKey look up in bookmarks.
		form.currentList = form.rootList;
		for (int i = 1; i < size; i++) {
			BookmarkItem bmk = (BookmarkItem)bookmarks.elementAt(i);
			int hash = bmk.hashCode();
			if (bmk.parentId == folderId) {
				AppContext.getInstance().prepareLayout();
				ItemBuilder.append(form, i);
				// When this row holds the remembered bookmark and keyMode is 0 or -1, it is
				// selected as the last row added. The hash is then cleared so that no later row
				// matches.
				if (selectedHash == hash && (keyMode == -1 || keyMode == 0)) {
					form.currentList = form.rootList;
					form.selectedIndex = form.rootList.count - 1;
					selectedHash = 0;
				}
			}
		}
		// The saved focus is restored only when a row is selected and keyMode allows it. It is
		// then cleared, since -1 means nothing is saved.
		if (pendingFocus != -1 && form.currentList != null && form.selectedIndex != -1 && (keyMode == -1 || keyMode == 0)) {
			form.focusIndex = form.lastFocus = pendingFocus;
			pendingFocus = -1;
		}
		// Default row when nothing was selected. In a subfolder with at least two rows the cursor
		// goes to row 1, skipping the up row; otherwise it goes to row 0. For example, an up row
		// plus two bookmarks gives count 3 and selects row 1, the first bookmark.
		if (form.currentList != null && form.selectedIndex == -1) {
			if (form.currentList.count > 1 && folderId != -1) {
				form.focusedRow = 1;
				form.selectedIndex = 1;
			}else {
				form.focusedRow = 0;
				form.selectedIndex = 0;
			}
		}
		if (locked) {
			form.finish(true);
			form.store.setFocus(form.currentList, form.selectedIndex, 0);
		}
	}

	/**
	 * openFolder.
	 * <p>To open specified folder.
	 * @param id the folder id.
	 */
	private void openFolder(Form form, String path, short id) {
		// The title is labels[0] formatted with a space plus the path, and the path is left out at
		// the root. Exceptions while building are swallowed.
		initCanvas();
		folderPath = path;
		folderId = id;
		String[] labels = WebClient.labels;
		try {
			form.setAction("ext:bmk");
			form.setTitle(StringUtil.format(labels[0], " " +(folderId==-1? "":folderPath)));
			showBookmarks(form);
		}catch (Exception e) {
		}
	}
	/**
	 * Linear scan from index 1, so the placeholder, whose id showBookmarks rewrites, is never
	 * returned. Returns null when no entry has the id.
	 */
	private static BookmarkItem findBookmarkById(int id) {
		for (int i = 1, len = bookmarks.size(); i < len; i++) {
			Object obj = bookmarks.elementAt(i);
			if (((BookmarkItem)obj).id == id) 
				return (BookmarkItem)obj;
		}
		return null;
	}
	/**
	 * Direct children of folder cl, in vector order, with the placeholder left out. cl -1 gives
	 * the top-level entries, and no match gives an empty array.
	 */
	private static BookmarkItem[] getChildren(int cl){
		int len = bookmarks.size();
		Vector vector = new Vector();
		for (int i = 1; i < len; i ++){
			BookmarkItem bmk = (BookmarkItem)bookmarks.elementAt(i);
			if (bmk.parentId == cl)
				vector.addElement(bmk);
		}
		BookmarkItem[] children = new BookmarkItem[vector.size()];
		vector.copyInto(children);
		return children;
	}
	/**
	 * Select field "cl", which onCommand reads for a new bookmark. The first option is the root
	 * with value "-1", then every folder in vector order, with the current folder preselected.
	 */
	private void populateList(Form form) {
		form.addSelect(0, "cl", form.textStyle, false);
		form.addField(WebClient.labels[27], "-1", false);
		for (int i = 1, len = bookmarks.size(); i < len; i++) {
			BookmarkItem bmk = ((BookmarkItem)bookmarks.elementAt(i));
			if ((bmk.flags&1)==1){             ///输出所有文件夹
				boolean isDefault = false;
				if (bmk.id == folderId)
					isDefault = true;
				form.addField(bmk.name, String.valueOf(bmk.id) , isDefault);
			}
		}
		form.showAt(0);
	}
	
	/**
	 * openEditForm.
	 * 
	 */
	private void openEditForm(Form form, int formAction, String defaultName, String defaultValue, int defaultId) {	
		// formAction 0 adds a bookmark, 1 adds a folder, 2 edits a bookmark, 3 edits a folder, and
		// 4 is 0 plus a hidden field w. The action string ext:bmk plus a suffix is what onCommand
		// compares on OK.
		initCanvas();
		String[] labels = WebClient.labels;
		try {
			String bmkAction = null;
			String action = "ext:bmk";
			form.setLocked(true);
			boolean completeOperation = false;
			switch (formAction){
				// Case 4 records completeOperation, sets formAction to 0 and falls into case 0, so
				// the checks below treat it as an add-bookmark form.
				case 4:
					completeOperation = true;
					formAction = 0;
				case 0:
					form.setTitle(labels[17]);
					form.addLabel(labels[19].toCharArray());
					bmkAction = "-add-bookmark";
				break;
				case 1:
					form.setTitle(labels[6]);
					form.addLabel(labels[6].toCharArray());
					bmkAction = "-add-catalog";							
				break;
				case 2:
					form.setTitle(labels[22]);
					form.addLabel(labels[19].toCharArray());
					bmkAction = "-mod-bookmark";								
				break;
				case 3:
					form.setTitle(labels[23]);
					form.addLabel(labels[26].toCharArray());
					bmkAction = "-mod-catalog";								
				break;				
			}
			form.setAction(action + bmkAction);
			form.flags |= 7;
			form.newLine();
			// Field n holds the name in every form; v holds the url for 0 and 2; the folder select
			// is added only for 0; the hidden id i is added for 2 and 3.
			form.addTextField(0,"n", null, defaultName, form.textStyle, 1, 1024, -1, 1, 0, false);			
			if (formAction == 0 || formAction == 2) {
				form.addLabel(labels[20].toCharArray());
				form.newLine();
				form.addTextField(0,"v", null, defaultValue, form.textStyle, 1, 1024, -1, 1, 0, false);
				if (formAction == 0) {
					form.newLine();
					form.addLabel(labels[18].toCharArray());
					form.newLine();
					populateList(form);
				}
			}
			if (formAction == 2 || formAction == 3)	
				form.addHidden(0, "i", null, String.valueOf(defaultId));
			// onCommand turns the presence of w into flag 16 on the new bookmark.
			if (completeOperation)
				form.addHidden(0, "w", null, "1"); 
			form.finish(true);
		}catch(Exception err){
		}
	}

	/**
	 * openHome.
	 * <p>Opens the top level folder.
	 */
	public final void openHome(){
		// -1 is the root.
		openFolderById((short)-1);		
	}

	/**
	 * Redraws the current folder from the vector without reading the store.
	 */
	private void refreshCurrent() {
		openFolderById(folderId);
	}
	private void openFolderById(short id) {
		// Walks parent links from id up to the root, pushing names, then pops them to build the
		// path. For example, folder 9 named b inside folder 4 named a gives /a/b/. A missing
		// ancestor stops the walk, so only the names found so far are used.
		folderId = id;
		short cl = folderId;
		String folderPath = "/";
		Stack nameStack = new Stack();
		while (cl != -1) {
			BookmarkItem item = findBookmarkById(cl);
			if (item == null )
				break;
			nameStack.push(item.name);
			cl = item.parentId;
		}
		while (nameStack.size() != 0) {
			
			String folderName = (String)nameStack.pop();
			folderPath = folderPath + folderName + "/";
		}
		this.folderPath = folderPath;
		Form form = getCanvas();
		openFolder(form, this.folderPath, this.folderId);
		forwardPage(form);
		// The commands are set again because dialogs replace them with ok and cancel; the pair
		// follows the same mode rule as the constructor.
		if (isSelectMode())
			setCommands(menuCommand, null);
		else if (this.mode != 2) 
			setCommands(menuCommand, backCommand);
		else
			setCommands(homeCommand, backCommand);		
		getActiveView().refresh();
	}

	/**
	 * createEntry.
	 */
	public final void createEntry(int action, String name, String value) {
		// Opens an add form prefilled with name and value, using id -1, then switches to ok and
		// cancel so that onCommand handles the result.
		Form form = getCanvas();
		openEditForm(form, action, name, value, -1);
		forwardPage(form);
		setCommands(okCommand, cancelCommand);
		form.show(true, -1);
	}
	/**
	 * True when parentId is a proper ancestor of id, found by walking up parent links until an
	 * entry's parent is -1. For example, if 9's parent is 7 and 7's parent is 5, then
	 * isDescendantOf(5, 9) is true and isDescendantOf(9, 9) is false.
	 */
	private static boolean isDescendantOf(int parentId, int id) {
		BookmarkItem child = null;
		boolean result = false;
		while((child = findBookmarkById(id)).parentId != -1) {
			if (child.parentId == parentId){
				result = true;
				break;
			}
			id = child.parentId;
		}
		return result;		
	}
	/**
	 * Resolves the selected row of the current page to its entry. It can return the placeholder
	 * for the up row, and null for rows that are not bookmark rows.
	 */
	public final BookmarkItem getSelectedBookmark() {
		Form form = getCurrentPage();
		byte[] item = Form.getItemBytes(form.currentList, form.selectedIndex);
		return findBookmarkByKey(form, item);
	}
	private static BookmarkItem findBookmarkByKey(Form form, byte[] item) {
		// Only rows whose first byte is Form.ROW have a key. The key indexes form.keys, whose
		// Integer is the position in bookmarks, and an out-of-range position gives null.
		if (item !=null && item[0] == Form.ROW) {
			int keyIdx = ByteUtil.readIndex(item, PageView.indexKey, 0);
			int bmkIdx = ((Integer)form.keys.elementAt(keyIdx)).intValue();
			BookmarkItem bmk = (bmkIdx<0 || bmkIdx>= bookmarks.size())?null:(BookmarkItem)bookmarks.elementAt(bmkIdx);
			return bmk;
		}else 
			return null;		
	}
	/**
	 * paintItem.
	 * <p> User-defined item painting routine. 
	 * @param painter a Graphics instance.
	 * @param item bytes that represent this item.
	 * @param param the index of the bookmark to paint.
	 */
	public static final boolean paintItem(Painter painter, Form form, byte[] item, Object param) {
		Integer keyIdx = (Integer)param;
		BookmarkItem bmk = (BookmarkItem)bookmarks.elementAt(keyIdx.intValue());
		if (item == null || bmk == null)
			return false;
		int left = ByteUtil.readHorizontal(item, 1);
		int top = ByteUtil.readVertical(item, 1);
		int height = ByteUtil.readVertical(item, 5);
		int width = ByteUtil.readHorizontal(item, 5);
		// Centres a 15-pixel-high icon. A row 31 high puts it 8 pixels below top. The text starts
		// 13 + 2 pixels right of left, which is the icon width plus a gap.
		int icon_top = top + ((height - 15)>> 1);
		Image image = null;
		// Folders with flag 2, which showBookmarks gives to the up row, use image 27; other
		// folders use 26; bookmarks use 28.
		if ((bmk.flags&1) == 1) {
			if ( StringUtil.hasFlag(bmk.flags, 2))
				image = Resources.getImage(27);
			else
				image = Resources.getImage(26);
		}else if ((bmk.flags&1) == 0)
			image = Resources.getImage(28);
		if (image != null)
			painter.drawImage(image, left, icon_top, Graphics.TOP | Graphics.LEFT);
		painter.setFont(Resources.fonts[245]);
		// An empty name is replaced with a space on the item itself, so the change persists in the
		// vector.
		if (StringUtil.isEmpty(bmk.name))
			bmk.name = " ";
		// For example, a row 120 pixels wide leaves 105 pixels for the fitted name.
		String name = StringUtil.fit(bmk.name, width- 13 -2, form.textStyle, null);
		painter.setColor(StringUtil.colorOf(form.textStyle));
		painter.drawString(name, left + 13 + 2, top, width - 13 -2, height, 1, 2, true);
		return true;
	}

	/**
	 * onCommand.
	 * <p> invoked by the event source when any command is selected.
	 * @param command the source command.
	 */
	public final void onCommand(Command command){
		if (command == null)
			return;
		// The menu command opens the current menu over the active view and redraws.
		if (command == menuCommand) {
			getMenu().open(getActiveView());
			getActiveView().refresh();
			return;
		}
		// The back command acts as "up". It closes an open menu first. It opens the parent from
		// a subfolder and closes the page at the root.
		if (command == backCommand) {
			if (getMenu() != null && getMenu().state == 1) {
				getMenu().dismiss();
				getActiveView().refresh();
				return;
			}
			if (folderId != -1) {
				BookmarkItem item = findBookmarkById(folderId);
				openFolderById(item.parentId);
			}else {
				closeHome();
				appContext.closeForm();
			}
			return;
		}
		if ( command == okCommand) {
			// readAll returns parallel arrays, and FormData.get looks up a field by name in them.
			// The branch is chosen by the action string that openEditForm or the move dialog set.
			Form form = getCurrentPage();

			String[][] items = form.store.readAll();

			String name = null;
			String value = null;
			int parentId = -1;
			BookmarkItem item2 = null;
			BookmarkItem item;
			item     = new BookmarkItem(); // added element
			if (form.action.equals("ext:bmk-add-bookmark")) {
				name = FormData.get(items[0], items[1], "n");
				value = FormData.get(items[0], items[1], "v");
				String w = FormData.get(items[0], items[1], "w");
				try {
					// When cl is missing or not a number, parentId stays -1 and the bookmark goes
					// to the root.
					parentId = Integer.parseInt(FormData.get(items[0], items[1], "cl"));
				}catch (Exception e) {
				}
				if (name !=null && name.length() > 0 && value != null && value.length() > 0) {
					item .name = name;
					item .value = value;
					item .flags = 4;	
					if (w != null)
						item.flags |= 16;

					// The id is taken before the duplicate check, so nextId advances even when
					// this item replaces an existing one.
					item .id = ++nextId;
					item .parentId = (short)parentId;
					// A bookmark with the same name in the target folder is replaced in place
					// through code 33, which keeps its position.
					if ((item2=findDuplicate(item, item.parentId)) != null) {
						dispatchKeyEvent((byte) 33, new BookmarkItem[]{item2, item });
						appContext.closeForm();
						return;
					}
					addItem(item);
				}else {
					appContext.showMessage(WebClient.labels[29]);
					return;
				}	
			}else if (form.action.equals("ext:bmk-add-catalog")){
				name = FormData.get(items[0], items[1], "n");
				if (name != null && name.length() != 0) {
					item .name = StringUtil.unescape(name);
					// A new folder has an empty value and flags 5 (folder bit plus 4), and it goes
					// into the folder now shown.
					item .value = "";
					item .flags = 5; 
					item .id = ++nextId;
					item .parentId = folderId;
					addItem(item);
				}else {
					appContext.showMessage(WebClient.labels[29]);
					return;
				}
			}else if (form.action.equals("ext:bmk-mod-bookmark")){
				name = FormData.get(items[0], items[1], "n");
				value = FormData.get(items[0], items[1], "v");
				if (name !=null && name.length() > 0 && value != null && value.length() > 0) {
					// Edits find the entry by the hidden id i and change its fields in place, so
					// its position and parent stay.
					String modId = FormData.get(items[0], items[1], "i");
					item = findBookmarkById(Integer.parseInt(modId));
					item.name = name;
					item.value = value;
					saveBookmarks();
				}else {
					appContext.showMessage(WebClient.labels[29]);
					return;
				}	
			}else if (form.action.equals("ext:bmk-mod-catalog")){
				name = FormData.get(items[0], items[1], "n");
				if (name != null && name.length() != 0) {
					String modId = FormData.get(items[0], items[1], "i");
					item = findBookmarkById(Integer.parseInt(modId));
					item.name = name;
					saveBookmarks();
				}else {
					appContext.showMessage(WebClient.labels[29]);
					return;
				}
			}else if (form.action.equals("ext:bmk-list-catalog")){
				// Move dialog: id is the moved entry and catalog is the chosen folder. If the only
				// same-named entry in the target is the item itself, neither branch runs and the
				// code falls through to the redraw below. Another same-named bookmark there goes
				// to code 34. With no match the item is moved and the target folder is opened.
				String id = FormData.get(items[0], items[1], "id" );
				String cl = FormData.get(items[0], items[1], "catalog" );
				if (cl != null) {
					int bmkId = StringUtil.parseId(id);
					int catalogId = StringUtil.parseId(cl);
					item = findBookmarkById(bmkId);
					item2 = findDuplicate(item, catalogId);
					if (item2 != null && item!=item2) {
						dispatchKeyEvent((byte) 34, new BookmarkItem[]{item2, item});
						appContext.closeForm();
						return;
					}else if (item2 == null){
						setParent(bmkId, catalogId);
						openFolderById((short)catalogId);
						return;
					}
				}else 
					onCommand(cancelCommand);
			}
			// After OK, modes other than 2 redraw the current folder; mode 2 closes the page.
			if (mode != 2) 
				refreshCurrent();
			else {
				closeHome();
				appContext.closeForm();
			}
			return;
		}
		if (command == cancelCommand) {
			if (mode != 2) 
				refreshCurrent();
			else {
				closeHome();
				appContext.closeForm();
			}
			return;
		}
		
		// The home command opens the selected row in the current view.
		if (command == homeCommand) {
			activateSelected(false);
			return;
		}
		// Commands this page does not own go to the active view.
		if (command != null)
			getActiveView().onCommand(command);
	}

	/**
	 * 关闭书签页面, 书签有修改时通知应用
	 */
	private final void closeHome() {
		// Updates the host view and reports changes to the application before the page closes.
		refreshView();
		if (dirty) {
			appContext.finish(true);
		}
	}
	public final void dispatchKey(byte keyCode) {
		dispatchKeyEvent(keyCode, null);
	}
	/**
	 * dispatchKey.
	 * <p>Used for processsing the pre-defined user-command only. 
	 * @param keyCode the pre-defined specifier of the action to be performed.
	 * @param event the extra data of the action. 
	 */
	public final void dispatchKeyEvent(byte keyCode, Object event) {
		// handleAction runs first so the selection is recorded before the list changes. Codes 12
		// and 34 call it themselves after their change.
		if (keyCode != 12 && keyCode != 34)
			handleAction(keyCode);
		Form form = getCurrentPage();
		switch (keyCode) {
			case 1:			
				keyPressed(Canvas.FIRE, new int[1]);
				return;
			
			case 2:
				if (form.selectedIndex >= 0) {
					moveToEnd(-1);
					refreshCurrent();
					return;
				}
				break;
				
			case 3:
				if (form.selectedIndex >= 0) {
					moveToEnd(1);
					refreshCurrent();
					return;
				}			
			break;	

			case 4:
				// The active view gets the first chance through dispatchKey with -120. Only when
				// it declines are all entries that are not read-only removed. The loop runs from
				// the end down to 1, so removals do not shift entries still to be visited and the
				// placeholder stays.
				if (!getActiveView().dispatchKey((byte) -120, keyCode, null)) {
					for (int i = bookmarks.size() - 1; i > 0; i--) {
						if (!isReadOnly((BookmarkItem)bookmarks.elementAt(i)))
							bookmarks.removeElementAt(i);
					}
					saveBookmarks();
					openFolderById((short)-1);
					return;
				}
			break;

			case 5:{
				closeHome();
				appContext.navigate("u:bsc");	
				return;
			}
			
			case 6:
				if (form.selectedIndex >= 0) {
					activateSelected(true);
					return;
				}
			break;

			case 7: 
				appContext.handleCommand((byte) 12);			
				return;
				
			case 8:
				appContext.showHelp();
				return;

			case 9: {
				BookmarkItem bmk = getSelectedBookmark();
				appContext.showUrl(bmk.value);
				return;
			}
			
			case 11: 
				if (form.selectedIndex >= 0) { 
					try {
						BookmarkItem item = getSelectedBookmark();
						// The up row, marked with flag 2, cannot be edited.
						if (null == item || StringUtil.hasFlag(item.flags, 2))
							return;
						Form another = getCanvas();
						BookmarkItem modItem = findBookmarkById(item.id);
						if (modItem != null && !isReadOnly(modItem) && !StringUtil.hasFlag(modItem.flags, 2)) {
							// (flags&1)+2 picks the form: a bookmark gives 2 and a folder gives 3.
							openEditForm(another, (item.flags&1)+2, item.name, item.value, item.id);
							forwardPage(another);
							setCommands(okCommand, cancelCommand);
							another.show(true, -1);							
						}
						return;
					}catch (Exception e) {
						return;
					}	
				}
			break;

			case 12:  
				// The view again gets the first chance. Otherwise the selected entry and
				// everything under it are removed and saved, and handleAction then picks the row
				// that now fills the slot.
				if (form.selectedIndex >= 0 && !getActiveView().dispatchKey((byte) -120, keyCode, null)) {
					BookmarkItem bmk = getSelectedBookmark();
					if (null != bmk && !StringUtil.hasFlag(bmk.flags, 2)) {
						removeTree(bmk.id);
						saveBookmarks();
					}
					handleAction(keyCode);
					refreshCurrent();
					return;
				}
			break;	
			
			case 13:
				if (form.selectedIndex >= 0) {
					swapWithSibling(-1);
					refreshCurrent();
					return;
				}
			break;
			
			case 14:
				if (form.selectedIndex >= 0) {
					swapWithSibling(1);
					refreshCurrent();
					return;
				}			
				break;
			
			case 15: 
				if (form.selectedIndex >= 0) { 
					try {
						BookmarkItem item = getSelectedBookmark();
						if (null == item || isReadOnly(item) || StringUtil.hasFlag(item.flags, 2))
							return;
						Form another = getCanvas();
						short itemId = item.id;
						initCanvas();
						String[] labels = WebClient.labels;
						try {
							// 列出可移动到的目录
							String action = "ext:bmk";
							String bmkAction = "-list-catalog";
							another.setLocked(true);
							another.setTitle(labels[26]);
							another.setAction(action + bmkAction);
							another.flags = 5;
							int size = bookmarks.size();
							byte[] icon = StringUtil.resourceBytes("ext:li:26");
							String field = "catalog";
							// The root option, value -1, is preselected. After it come all folders
							// except the item itself and, when a folder is moved, except folders
							// inside it. For example, moving folder 5 hides folder 9 when 9 sits
							// in 7 and 7 sits in 5.
							another.addRadio(field, "-1", true);
							another.addIcon(icon, null, new byte[]{1}, 13, 15);
							another.addLabel(labels[27].toCharArray());
							another.newLine();
							BookmarkItem cutItem = findBookmarkById(itemId);
							for (int i = 1; i < size; i++) {
								BookmarkItem folder = (BookmarkItem)bookmarks.elementAt(i);
								if (folder.id != itemId && (folder.flags&1) == 1
										&& ((cutItem.flags&1) != 1 || !isDescendantOf(itemId, folder.id))) {
									another.addRadio(field, String.valueOf(folder.id), false);
									another.addIcon(icon, null, null, 13, 15);
									another.addLabel(folder.name.toCharArray());
									another.newLine();
								}
							}
							// onCommand reads this hidden id back as the entry to move.
							another.addHidden(0, "id", null, String.valueOf(itemId));
							another.finish(true);
						}catch (Exception e) {}
						forwardPage(another);
						setCommands(okCommand, cancelCommand);
						another.show(true, -1);							
						return;
					}catch (Exception e) {
						return;
					}	
				}
			break;

			case 21:
				createEntry(0, null, null);
				return;
			
			case 22:
				createEntry(1, null, null);
				return;	

			case 31:
				appContext.handleCommand((byte) 11);
				return;

			case 32:
				appContext.handleCommand((byte) 12);
				return;

			case 33:          ///替换同名书签
				if (!getActiveView().dispatchKey((byte) -120, keyCode, event)) {
					BookmarkItem[] items = (BookmarkItem[])event;
					BookmarkItem srcItem = items[0];
					BookmarkItem destItem = items[1];
					// items[0] is the existing entry and items[1] the new one. The new entry takes
					// the old slot, so the order is kept and the old entry leaves the vector.
					int index = bookmarks.indexOf(srcItem);
					bookmarks.setElementAt(destItem, index);
					saveBookmarks();	
					if (mode != 2) 
						refreshCurrent();
					else {
						closeHome();	
						appContext.closeForm();
					}
					return;
				}				
				break;	
			case 34:
				if (!getActiveView().dispatchKey((byte) -120, keyCode, event)) {
					handleAction(-1);
					BookmarkItem[] items = (BookmarkItem[])event;
					BookmarkItem srcItem = items[0];
					BookmarkItem destItem = items[1];
					// The existing same-named entry is dropped from the list, then the moving item
					// takes its parent, and that save stores both.
					bookmarks.removeElement(srcItem);
					setParent(destItem.id, srcItem.parentId);
					// Mode 2 closes the page instead of showing the target folder.
					if (mode != 2) {
						openFolderById(destItem.parentId);
						return;
					}else {
						closeHome();						
						appContext.closeForm();
					}
				}				
			break;	
			default:
			break;
		}
	}
	
	private void addItem(BookmarkItem bookmarkItem){
		// Appended at the end, so a new entry shows last in its folder.
		bookmarks.addElement(bookmarkItem );
		saveBookmarks();
	}
	private void setParent(int bmkId, int catalogId) {
		// The entry must exist, because its parent is set without a null check.
		BookmarkItem item = findBookmarkById(bmkId);
		item.parentId = (short)catalogId;		
		saveBookmarks();
	}
	private final void removeTree(int id) {
		// Depth-first: children are removed before the parent. A read-only or flag-2 entry returns
		// at once, so it stays along with everything under it.
		BookmarkItem parent = findBookmarkById(id);
		if (parent == null || isReadOnly(parent) || StringUtil.hasFlag(parent.flags, 2))
			return;
		BookmarkItem[] children = getChildren(id);
		if (children.length > 0) {
			for (int i = 0; i < children.length; i++) {
				removeTree(children[i].id);
			}
		}
		bookmarks.removeElement(parent);
	}
	/**
	 * Read-only means flag 8; a null item counts as not read-only.
	 */
	private static final boolean isReadOnly(BookmarkItem item) {
		if (item == null)
			return false;
		if (StringUtil.hasFlag(item.flags, 8))
			return true;
		return false;
	}
	private void swapWithSibling(int direction) {
		BookmarkItem srcItem = getSelectedBookmark();

		if (srcItem == null)
			return;
		if (isReadOnly(srcItem))
			return;

		BookmarkItem destItem = null;
		// For example, with [up, A in folder 1, B in folder 2, C in folder 1], A selected and
		// direction 1, A and C swap to give [up, C, B, A]. Read-only siblings are passed over.
		int srcIndex = bookmarks.indexOf(srcItem);
		// Steps in direction (-1 or 1) to the nearest non-read-only entry with the same
		// parent. It stops before index 0, so the placeholder never moves.
		for (int i = srcIndex + direction, size = bookmarks.size(); i > 0 && i < size; i += direction) {
			destItem = (BookmarkItem)bookmarks.elementAt(i);
			if (destItem.parentId == srcItem.parentId && destItem != srcItem && !isReadOnly(destItem)) {
				bookmarks.setElementAt(destItem, srcIndex);
				bookmarks.setElementAt(srcItem, i);
				saveBookmarks();
				return;
			}
		}
	}
	private void moveToEnd(int direction) {
		BookmarkItem item = getSelectedBookmark();
		if (item == null)
			return;
		if (isReadOnly(item))
			return;
		// Folders list their children in vector order, so first or last in the whole vector is
		// also first or last within the folder.
		bookmarks.removeElement(item);
		// direction is -1 or 1. -1 puts the item at index 1, first after the placeholder. 1 puts it
		// last.
		if (direction == -1)
			bookmarks.insertElementAt(item, 1);
		else if (direction == 1)
			bookmarks.insertElementAt(item, bookmarks.size());
		saveBookmarks();
	}
	
	/**
	 * keyPressed.
	 * <p>Handles the keys used by the bookmark page; other keys are passed on to the active view.
	 * @see #dispatchKeyEvent(byte, Object)
	 * @param key the actual value of the pressed key.
	 */
	public final void keyPressed(int key, int[] keyMap){
		// Open menus take keys first, in order: the current menu, the row menu, then the view's
		// context menu.
		CommandMenu subMenu = getMenu();
		if ( subMenu != null && subMenu.state == 1) {
			subMenu.onKey(key);
			return;
		}

		if (menu != null && menu.state == 1) {
			menu.onKey(key);
			return;
		}
		if (getActiveView().contextMenu != null && (getActiveView().contextMenu.state == 1)) {
			getActiveView().contextMenu.onKey(key);
			return;
		}
		boolean dispatch = false;

		switch(key) {
			// In select mode this key deletes a selected bookmark row through code 12 and passes
			// other rows to the view. Outside select mode it is consumed.
			case -8: {
				boolean handled;
				if (!isSelectMode())
					handled = true;
				else {
					Form form = getCurrentPage();
					byte[] item = Form.getItemBytes(form.currentList, form.selectedIndex);
					if (item != null && item[0] == Form.ROW) {
						dispatchKeyEvent((byte) 12, null);
						handled = true;
					}else
						handled = false;
				}
				dispatch = !handled;
				getActiveView().refresh();
			}
			break;
			case -7: {
				// The soft keys run the view's left or right command. Before cancel or ok, keyMode
				// becomes -1 so that the folder redrawn afterwards restores the remembered row.
				Command leftC = getActiveView().getLeftCommand();
				if (leftC == cancelCommand)
					handleAction(-1);
				onCommand(leftC);
			}
				break;
			case -6: {
				Command rightC = getActiveView().getRightCommand();
				if (rightC == okCommand)
					handleAction(-1);
				onCommand(rightC);
			}
				break;	
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
				// A row that cannot be activated leaves the key to the view.
				dispatch = !activateSelected(false);
			break;
			case Canvas.KEY_NUM0: {
				PageView view = getActiveView();
				// In select mode, 0 goes back when the view is not at its top level.
				if (isSelectMode() && !view.isTopLevel()) 
					view.goBack();
			}
			break;
			case Canvas.KEY_NUM1:
				enterSelected();
				break;
			default:
				dispatch = true;
		}
		if (dispatch)
			getActiveView().keyPressed(key, keyMap);
	}

	private boolean activateSelected(boolean inNewPage) {
		Form form = getCurrentPage();
		// Returns false for rows that are not editable or do not resolve to an entry.
		if (!form.isEditable(form.currentList, form.selectedIndex))
			return false;
		BookmarkItem item = getSelectedBookmark();
		if (null == item )
			return false;
		// Opening the up row (flag 2) uses keyMode -1, so the parent shows the remembered row;
		// other folders use 1 and start at the default row.
		if ((item.flags&1) == 1) {
			if (StringUtil.hasFlag(item.flags, 2))
				handleAction(-1);
			else
				handleAction(1);
			openFolderById(item.id);

		}else if ((item.flags&1) == 0) {
			handleAction(53);
			BookmarkItem bmk = findBookmarkById(item.id);
			// Flag 16, set from the w field or the import image field, gives image mode 1.
			int imageMode = StringUtil.hasFlag(bmk.flags, 16) ? 1 : 0;

			// Select mode opens the url in the current view, or in a new page when inNewPage is
			// true. Other modes only show the loading screen, and only when the url is non-empty
			// and confirmation is enabled.
			if (mode == 4){
				if (inNewPage) {
					PageView newPage = appContext.createPage((byte) 0, (byte) 1);
					appContext.openPage(bmk.value, imageMode, 5, newPage);
				}else 
					appContext.openPage(bmk.value, imageMode, 5, appContext.getActivePage());
			}else if (bmk.value != null && bmk.value.length() > 0 && Resources.confirmEnabled) 
				appContext.showLoading(bmk.value, 1);

			// For a bookmark the form is closed in every mode.
			refreshView();
			appContext.closeForm();
		}
		return true;
	}

	private void saveBookmarks() {
		// Every change saves the whole vector at once; nothing is written item by item.
		dirty = true;
		saveToStore(bookmarks, nextId);
	}
	public static  void saveToStore(Vector items, int nextBookmarkId){
		// When the write fails, memory is trimmed by 120 * 1024 = 122880 and the write is tried
		// once more, and the result of that second try is not checked.
		boolean saved = writeStore(items, nextBookmarkId);
		if (saved == false) {
			WebClient.helper.trimMemory(120 * 1024);
			writeStore(items, nextBookmarkId);
		}
	}
	private static boolean writeStore(Vector items, int nextBookmarkId) {
		boolean result = false;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);			
		int size = items.size();
		try {
			// Layout: an int count, a short nextId, then per entry a short id, short parentId,
			// byte flags, UTF name and UTF value. The count leaves out the placeholder, so a
			// vector of 4 writes 3.
			dos.writeInt(size - 1);
			dos.writeShort(nextBookmarkId);
			for (int i = 1; i < size; i++) {
				BookmarkItem item = (BookmarkItem)items.elementAt(i);
				dos.writeShort(item.id);
				dos.writeShort(item.parentId);
				dos.writeByte(item.flags);
				dos.writeUTF(item.name);
				dos.writeUTF(item.value);
			}
			// Only a fully built buffer is saved; an exception leaves the result false.
			Resources.saveStoreBytes(bos.toByteArray());
			result = true;
		}catch(Exception e){
		}finally {
			try {
				dos.close();
				bos.close();
			}catch (Exception e) {}
		}
		
		return result;
	}
	public static void reloadIds() {
		restoreNextId();
	}
	private static void restoreNextId() {
		nextId = loadStore(bookmarks);
	}
	private static short loadStore(Vector items) {
		byte[] dat = null;
		// With nothing stored, this returns 0 and items is left as it was.
		if ((dat = Resources.loadStoreBytes()) == null) {
			return 0;
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(dat);
		DataInputStream dis = new DataInputStream(bis);
		int totalSize = 0;
		short nextBookmarkId = 0;
		try {
			totalSize = dis.readInt();
			nextBookmarkId = dis.readShort();
			// items is cleared only after the header has been read. A placeholder named " .. "
			// comes first, then the records. A read failure keeps the records read so far.
			items.removeAllElements();
			BookmarkItem item;
			item     = new BookmarkItem();
			item.name = " .. ";
			items.addElement(item);
			for (int i = 0; i < totalSize; i++) {
				item     = new BookmarkItem();
				item.id = dis.readShort();
				item.parentId = dis.readShort();
				item.flags = dis.readByte();
				item.name = dis.readUTF();
				item.value = dis.readUTF();
				items.addElement(item);
			}
		}catch (Exception e) {
		}finally {
			try {
				dis.close();
				bis.close();
			}catch (Exception e) {}
		}
		return nextBookmarkId;
	}
	private void buildMenu() {
		String[] labels = WebClient.labels;
		// Action codes match dispatchKeyEvent: 21 new bookmark, 22 new folder, 2 and 3 move to top
		// or bottom, 15 move, 4 remove all, 9 show url, 7 app command. Entries given add or more
		// as parent form submenus.
		menuCommands = new CommandMenu(10, -120, appContext, (byte) 0);
		menuCommands.addEntry(labels[8], (byte) 11, null);
		menuCommands.addEntry(labels[13], (byte) 12, null);	
		menuCommands.addEntry(labels[9], (byte) 13, null);	
		menuCommands.addEntry(labels[10], (byte) 14, null);	
		BookmarkItem add = menuCommands.addEntry(labels[7], (byte) 0, null);
		menuCommands.addEntry(labels[5], (byte) 21, add);
		menuCommands.addEntry(labels[6], (byte) 22, add);
		menuCommands.addEntry(labels[33], (byte) 2, add);
		menuCommands.addEntry(labels[34], (byte) 3, add);
		menuCommands.addEntry(labels[11], (byte) 15, add);
		menuCommands.addEntry(labels[14], (byte) 4, add);
		BookmarkItem more = menuCommands.addEntry(labels[35], (byte) 0, null);
		menuCommands.addEntry(WebClient.mainMenuItems[73], (byte) 9, more);	
		menuCommands.addEntry(labels[2], (byte) 7, null);
		
	}
	/**
	 * 把导入的书签数据解码后追加到缓冲区
	 */
	public static void bufferImport(String data) {
		// Calls accumulate into pendingData until commitBuffer; an empty string, or any failure,
		// adds nothing.
		if (StringUtil.isEmpty(data))
			return;
		try {
			byte[] bytes = StringUtil.toBytes(data.toCharArray());
			StreamReader reader = new StreamReader(new ByteArrayInputStream(bytes));
			reader.limit = Integer.MAX_VALUE;
			if (pendingData == null)
				pendingData = new StringBuffer(256);
			byte[] raw = StringUtil.readBytes(reader, -1, 512);
			StringUtil.decodeInto(raw, 0, raw.length, pendingData);
		}catch (Exception e) {
		}
	}
	private static short parseBookmarks(String bookmarks, Vector items, short nextBookmarkId) {
		// Records are separated by backticks and fields by pipes, in the order id, parent, name,
		// url, image.
		String[] bmks = StringUtil.split(bookmarks, "`");
		items.addElement(new BookmarkItem());		// appended the root node.
		int maxId = nextBookmarkId;
		for (int i = 0; i < bmks.length; i++) {
			String[] name_values = StringUtil.split(bmks[i], "|");
			String sId = null;
			String sParentId = null;
			String sName = null;
			String sValue = null;
			String sImage = null;
			// Missing trailing fields stay null through the caught index error. For example,
			// "3||Work" gives parent -1 and no url, so it becomes a folder.
			try {
				sId = name_values[0];
				sParentId  = name_values[1];
				sName = name_values[2];
				sValue = name_values[3];
				sImage = name_values[4];
			}catch (Exception e) {
			}
			try {
				// A record with an empty id is skipped. The export header starts with "id", which
				// fails parseShort and is dropped by the catch.
				if (StringUtil.isEmpty(sId) ) 
					continue;
				short id = Short.parseShort(sId);
				short parentId = StringUtil.isEmpty(sParentId) ? (short)-1 : Short.parseShort(sParentId);
				// maxId starts at nextBookmarkId and rises to the largest id or parent seen. For
				// example, with a start of 1, id 7 with parent 5 gives 7.
				if (id > maxId || parentId > maxId) 
					maxId = (short)Math.max(id, parentId);
				BookmarkItem item;
				item     = new BookmarkItem();
				item.id = id; // store id
				item.parentId = parentId;
				item.name = StringUtil.unescape(sName);
				if (StringUtil.isNotEmpty(sValue)) {
					item.value = StringUtil.unescape(sValue);
					item.flags = 4;
				}else {
					item.value = "";
					item.flags = 5;
				}
				if ("1".equals(sImage))
					item.flags |= 16;
				items.addElement(item);
			}catch (Exception e) {}
		}
		return (short)maxId;
	}
	public static final short addDefaults(Vector items, short nextBookmarkId) {
		// names and urls are parallel arrays. When either is null, 1 is returned and items is left
		// untouched.
		String[] names = DefaultData.names();
		String[] values = DefaultData.urls();
		if (names == null || values == null) 
			return 1;
		items.addElement(new BookmarkItem());		// appended the root node.
		for (int i = 0; i < names.length; i++) {
			BookmarkItem item;
			item     = new BookmarkItem();
			item.name = StringUtil.unescape(names[i]);
			item.value = StringUtil.unescape(values[i]);
			item.flags = 0;
			// Ids run on from the given start: a start of 1 with three names gives ids 1, 2 and 3
			// and returns 4.
			item.id = nextBookmarkId++;
			items.addElement(item);
		}
		return nextBookmarkId;
	}
	public static boolean commitBuffer() {
		boolean imported = false;
		try {
			// Parses with a start of 1, saves the result, and only then swaps it in as bookmarks.
			if (pendingData != null && pendingData.length() > 0) {
				imported = true;
				Vector items = new Vector();
				nextId = parseBookmarks(pendingData.toString(), items, (short)1);				
				saveToStore(items, nextId);	
				bookmarks.removeAllElements();
				bookmarks = null;
				bookmarks = items;
			}
			// Pending data is cleared whether or not there was any. The method returns true only
			// when data was parsed and nothing was thrown.
			pendingData = null;
		}catch (Throwable err) {
			imported = false;
		}
		return imported;		
	}
	
	public final static String[] exportBookmarks() {
		// Reads the store again, not the vector in memory, and skips read-only entries.
		Vector bookmarks = new Vector();
		loadStore(bookmarks);
		StringBuffer backup = new StringBuffer();
		backup.append("id|父id|名称|url|直连标示`");
		Vector result = new Vector(8);
		for (int i = 1; i < bookmarks.size(); i++){
			BookmarkItem bmk = (BookmarkItem)bookmarks.elementAt(i);
			if (isReadOnly(bmk)) 
				continue;
			backup.append(bmk.id);
			backup.append("|");
			// A top-level entry writes an empty parent field.
			backup.append(bmk.parentId==-1? "|" : bmk.parentId+"|");
			// A pipe in a name becomes a full-width bar so it cannot split fields.
			backup.append(bmk.name.replace('|', '｜'));
			backup.append("|");
			
		if (StringUtil.isNotEmpty(bmk.value)) { 
			int idx=0,idx2=0;
			// A pipe in a url becomes %7C; for example "a|b|c" is written as "a%7Cb%7Cc".
			if (-1 != (idx = bmk.value.indexOf('|'))){// 存在| 特殊字符
				String v = bmk.value;	
				// 当查找到下一个位置
				while (idx!=-1) {
					// 则截取此位置之前的值,并替换特殊字符为%7C
					backup.append(v.substring(idx2,idx)).append("%7C");
					idx2 = idx+1;
					idx = v.indexOf('|', idx2);
				}

					backup.append(v.substring(idx2));
			}else // 不带特殊字符
				backup.append(bmk.value);
		}else
			backup.append(bmk.value);
			
			backup.append("|");
			if (StringUtil.hasFlag(bmk.flags, 16))
				backup.append("1");

			backup.append("`");
			// Once a chunk exceeds 10240 characters a new one starts, always at a record boundary.
			// Only the first chunk holds the header line.
			if(backup.length()>10240){
				result.addElement(backup.toString());
				backup.setLength(0);
				backup = new StringBuffer();
			}
		
		}
		if (backup.length() > 0)
			result.addElement(backup.toString());
		String[] backups = new String[result.size()];
		result.copyInto(backups);
		result.removeAllElements();
		return backups;
	}
	public static Vector exportTitles() {
		Vector bookmarks = new Vector();
		// Returns null when the store is empty. Otherwise it collects the value of every entry,
		// from index 0, so the placeholder is included.
		loadStore(bookmarks);
		if (bookmarks.size() <= 0)
			return null;
		Vector result = new Vector();
		for (int i = 0; i < bookmarks.size(); i++)
			result.addElement(((BookmarkItem)bookmarks.elementAt(i)).value);
		return result;
	}

	public final void enterSelected(){
		// Only in select mode, and only on a bookmark row, is the form shown again with the row
		// menu.
		if (!isSelectMode()) 
			return;		
		PageView view = getActiveView();
		Form form = getCurrentPage();
		
		if (!isBookmarkRow())
			return;
		view.showForm(form, -1, -1, menu);
		view.refresh();
	}
	private static BookmarkItem findDuplicate(BookmarkItem object, int parentId) {
		// Folders never count as duplicates. The first non-folder child of parentId with the same
		// name is returned, and that can be the item itself when it already sits there.
		if (object == null || object.name == null)
			return null;
		if (StringUtil.hasFlag(object.flags, 1))
			return null;
		// 在目标目录中查找同名的书签
		BookmarkItem[] list = getChildren(parentId);
		if (list != null && list.length > 0) {
			String name = object.name;
			for (int i = 0; i < list.length; i++) {
				if (name.equals(list[i].name) && !StringUtil.hasFlag(list[i].flags, 1))
					return list[i];
			}
		}
		return null;
	}
	/**
	 * Whether the selected row is a bookmark row, by the same first-byte test as findBookmarkByKey.
	 */
	public final boolean isBookmarkRow() {
		Form form = getCurrentPage();
		byte[] item = Form.getItemBytes(form.currentList, form.selectedIndex);
		if (item !=null && item[0] == Form.ROW)
			return true;
		return false;
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("ac");
		bookmarks = new Vector();
		nextId = 1;
		pendingData =  null;
	}

	public static void staticSuperCleaningRoutine()
	{
		bookmarks = null;
		nextId = 0;
		pendingData = null;
	}
}
