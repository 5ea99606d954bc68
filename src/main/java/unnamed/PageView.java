package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * One browser window: its history of forms, its commands and menus, and the question it asks.
 */
public class PageView {
	/** where a record keeps its index into the form's keys */
	public static int indexKey = 9;
	/** the main menu */
	public CommandMenu menu;
	public CommandMenu contextMenu;
	private final AppContext appContext;
	final Vector history = new Vector();
	/** the form of an open screen, shown over the history */
	Form overlay;
	private Command left;
	private Command right;
	/** what loads, shown in the title bar while a page loads */
	String status;
	/** the question asked, null when none */
	String question;
	private byte questionKey;
	private Object questionEvent;
	private BaseScreen questionTarget;
	private boolean confirmed;

	public PageView(AppContext appContext) {
		this.appContext = appContext;
		left = appContext.rootCommand;
		right = appContext.defaultCommand;
		String[] items = WebClient.mainMenuItems;
		menu = new CommandMenu(0, 0, appContext, (byte) 0);
		menu.addEntry(items[6], (byte) 6, null);
		menu.addEntry(items[9], (byte) 11, null);
		menu.addEntry(items[31], (byte) 31, null);
		menu.addEntry(items[24], (byte) 24, null);
		menu.addEntry(items[5], (byte) 5, null);
	}

	/**
	 * @return the newest form of the history, or null
	 */
	public Form getCurrentPage() {
		return history.isEmpty() ? null : (Form) history.lastElement();
	}

	Form shownForm() {
		return overlay != null ? overlay : getCurrentPage();
	}

	public void forwardPage(Form form) {
		history.addElement(form);
	}

	public void goBack() {
		if (!isTopLevel()) {
			history.removeElementAt(history.size() - 1);
		}
		refresh();
	}

	public boolean isTopLevel() {
		return history.size() <= 1;
	}

	public void refresh() {
		appContext.finish(false);
	}

	/**
	 * Lays the current page out again and repaints.
	 */
	public void update() {
		if (getCurrentPage() != null) {
			getCurrentPage().layout();
		}
		refresh();
	}

	public void setCommands(Command left, Command right) {
		this.left = left;
		this.right = right;
	}

	public void showCommands(Command left, Command right) {
		setCommands(left, right);
		refresh();
	}

	public Command getLeftCommand() {
		return left;
	}

	public Command getRightCommand() {
		return right;
	}

	/**
	 * The root command opens the main menu, the default one goes back.
	 */
	public void onCommand(Command command) {
		if (command == appContext.rootCommand) {
			menu.open(this);
			refresh();
		} else if (command == appContext.defaultCommand) {
			appContext.handleCommand((byte) 12);
		}
	}

	/**
	 * Answers the question, else passes the key to an open menu, else runs the commands, moves the
	 * focus (or scrolls) and edits, picks or checks the focused field.
	 */
	public void keyPressed(int key, int[] keyMap) {
		if (question != null) {
			if (key == -7 || key == -6 || key == Canvas.FIRE || key == Canvas.KEY_NUM5) {
				question = null;
				if (key != -6) {
					confirmed = true;
					questionTarget.dispatchKeyEvent(questionKey, questionEvent);
					confirmed = false;
				}
			}
		} else if (menu.state == 1) {
			menu.onKey(key);
		} else if (contextMenu != null && contextMenu.state == 1) {
			contextMenu.onKey(key);
		} else if (key == -7) {
			onCommand(left);
		} else if (key == -6) {
			onCommand(right);
		} else if (shownForm() != null) {
			Form form = shownForm();
			ByteUtil list = form.currentList;
			if (key == Canvas.UP || key == Canvas.DOWN) {
				int step = key == Canvas.UP ? -1 : 1, i = form.selectedIndex + step;
				while (i >= 0 && i < list.count && !form.isEditable(list, i)) {
					i += step;
				}
				if (form.isEditable(list, i)) {
					form.store.setFocus(list, i, 0);
				} else {
					int view = AppContext.contentBottom - AppContext.contentTop;
					form.lastFocus = Math.max(0, Math.min(form.lastFocus + step * view / 2, form.contentHeight - view));
				}
			} else if ((key == Canvas.FIRE || key == Canvas.KEY_NUM5) && form.isEditable(list, form.selectedIndex)) {
				byte[] record = Form.getItemBytes(list, form.selectedIndex);
				String[] field = (String[]) form.keys.elementAt(ByteUtil.readIndex(record, indexKey, 0));
				if (record[0] == Form.TEXT) {
					appContext.showTextBox(field[0], field[1], field);
				} else if (record[0] == Form.SELECT) {
					field[1] = String.valueOf((Integer.parseInt(field[1]) + 1) % (field.length / 2 - 1));
				} else if (record[0] == Form.RADIO) {
					for (int i = 0; i < list.count; i++) {
						Object other = form.keys.elementAt(ByteUtil.readIndex(list.records[i], indexKey, 0));
						if (list.records[i][0] == Form.RADIO && field[0].equals(((String[]) other)[0])) {
							((String[]) other)[2] = other == field ? "1" : "";
						}
					}
				}
			}
		}
		refresh();
	}

	/**
	 * Takes delete (12), delete all (4), replace (33) and move onto a namesake (34) to ask first.
	 * @return true when it asks; false when the key is the screen's, or is the answer's
	 */
	public boolean dispatchKey(byte target, byte key, Object event) {
		if (confirmed || key != 12 && key != 4 && key != 33 && key != 34) {
			return false;
		}
		question = WebClient.labels[key == 12 ? 25 : key == 4 ? 28 : 32];
		questionKey = key;
		questionEvent = event;
		questionTarget = appContext.screen;
		refresh();
		return true;
	}

	/**
	 * Shows the form over the history, opening menu as its context menu when one is given.
	 */
	public void showForm(Form form, int x, int y, CommandMenu menu) {
		overlay = form;
		if (menu != null) {
			contextMenu = menu;
			menu.open(this);
		}
	}
}
