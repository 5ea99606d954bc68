package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The browser's controller: its windows, the open screen, page loading, messages and the codes
 * of menus and commands.
 */
public abstract class AppContext extends Canvas implements CommandListener {
	/** the content area of the browser screen, set by prepareLayout */
	public static int screenWidth;
	public static int contentLeft;
	public static int contentTop;
	public static int contentBottom;
	/** opens the main menu */
	public Command rootCommand = new Command(WebClient.commonCommands[0], (short) 0);
	/** goes back */
	public Command defaultCommand = new Command(WebClient.commonCommands[4], (short) 12);
	/** the open screen, null when none */
	public BaseScreen screen;
	private final Vector pages = new Vector();
	private int active;
	/** the field that the open text box edits */
	private String[] editField;

	/**
	 * @return the controller of the running browser
	 */
	public static AppContext getInstance() {
		return WebClient.helper;
	}

	public PageView getActivePage() {
		return (PageView) pages.elementAt(active);
	}

	/**
	 * Opens a window, made active unless background is 1.
	 */
	public PageView createPage(byte type, byte background) {
		PageView view = new PageView(this);
		pages.addElement(view);
		if (background != 1) {
			active = pages.size() - 1;
		}
		return view;
	}

	/**
	 * Loads url off the UI thread into a new page of the view.
	 */
	public void openPage(final String url, final int imageMode, int source, final PageView view) {
		view.status = WebClient.loadingMessages[0];
		finish(false);
		new Thread() {
			public void run() {
				load(url, imageMode, view);
			}
		}.start();
	}

	/**
	 * Gets the page and shows its title and its text with the tags dropped, or the error page.
	 */
	void load(String url, int imageMode, PageView view) {
		Form form = Form.getCurrent();
		form.setAction(url);
		form.flags |= imageMode == 1 ? 16 : 0;
		String[] errors = WebClient.errorMessages;
		int code = -1;
		try {
			HttpConnection connection = (HttpConnection) Connector.open(url);
			try {
				code = connection.getResponseCode();
				if (code != HttpConnection.HTTP_OK) {
					throw new IOException();
				}
				view.status = WebClient.loadingMessages[1];
				finish(false);
				String html = readText(connection.openInputStream());
				String lower = html.toLowerCase();
				int title = lower.indexOf("<title>"), titleEnd = lower.indexOf("</title>");
				form.setTitle(title >= 0 && titleEnd > title ? html.substring(title + 7, titleEnd).trim() : url);
				form.addLabel(dropTags(html.substring(Math.max(0, Math.max(titleEnd, lower.indexOf("</head>"))))));
			} finally {
				connection.close();
			}
		} catch (Exception e) {
			form.setTitle(errors[0]);
			form.addLabel(((code > 0 ? errors[2] + code : errors[1] + " " + e.getMessage()) + "\n" + errors[5] + "\n"
					+ errors[3] + "\n" + errors[4]).toCharArray());
		}
		view.status = null;
		view.forwardPage(form);
		form.finish(true);
	}

	static String readText(InputStream in) throws IOException {
		byte[] bytes = StringUtil.readAll(in);
		StringBuffer text = new StringBuffer();
		StringUtil.decodeInto(bytes, 0, bytes.length, text);
		return text.toString();
	}

	/**
	 * @return the text outside the tags, white space folded, a line ended at br and p
	 */
	private static char[] dropTags(String html) {
		StringBuffer text = new StringBuffer();
		boolean tag = false;
		for (int i = 0; i < html.length(); i++) {
			char c = html.charAt(i);
			char last = text.length() == 0 ? '\n' : text.charAt(text.length() - 1);
			if (c == '<') {
				tag = true;
				String name = html.substring(i + 1, Math.min(i + 3, html.length())).toLowerCase();
				if (name.startsWith("br") || name.startsWith("p") && (name.length() < 2 || !Character.isLetter(name.charAt(1)))) {
					text.append('\n');
				}
			} else if (c == '>') {
				tag = false;
			} else if (!tag && (c > ' ' || last != ' ' && last != '\n')) {
				text.append(c <= ' ' ? ' ' : c);
			}
		}
		return text.toString().trim().toCharArray();
	}

	/**
	 * Loads url in the active window.
	 */
	public void showLoading(String url, int mode) {
		openPage(url, 0, mode, getActivePage());
	}

	public void navigate(String url) {
		openPage(url, 0, 0, getActivePage());
	}

	public void showUrl(String url) {
		showTextBox(WebClient.mainMenuItems[73], url, null);
	}

	/**
	 * Shows text in a text box; with ok, the box's text becomes field[1].
	 */
	void showTextBox(String title, String text, String[] field) {
		TextBox box = new TextBox(title, text, 1024, TextField.ANY);
		box.addCommand(new javax.microedition.lcdui.Command(WebClient.dialogButtons[0], javax.microedition.lcdui.Command.OK, 1));
		box.addCommand(new javax.microedition.lcdui.Command(WebClient.dialogButtons[1], javax.microedition.lcdui.Command.BACK, 1));
		box.setCommandListener(this);
		editField = field;
		WebClient.instance.display.setCurrent(box);
	}

	public void commandAction(javax.microedition.lcdui.Command command, Displayable box) {
		if (editField != null && command.getCommandType() == javax.microedition.lcdui.Command.OK) {
			editField[1] = ((TextBox) box).getString();
		}
		editField = null;
		WebClient.instance.display.setCurrent(WebClient.instance.browserScreen);
		finish(false);
	}

	public void showMessage(String text) {
		Alert alert = new Alert(null, text, null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		WebClient.instance.display.setCurrent(alert);
	}

	public void showHelp() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < WebClient.keyHints.length; i++) {
			text.append(WebClient.keyHints[i]).append('\n');
		}
		showMessage(text.toString());
	}

	/**
	 * Runs a menu or command code: 5 exit, 6 home page, 11 bookmark manager, 12 back, 24 next
	 * window, 31 add a bookmark of the page shown.
	 */
	public void handleCommand(byte code) {
		PageView view = getActivePage();
		switch (code) {
			case 5:
				WebClient.instance.destroyApp(true);
				WebClient.instance.notifyDestroyed();
				return;
			case 6:
				new BookmarkPage(this, view).openHome();
				break;
			case 11: {
				BookmarkPage page = new BookmarkPage(this, view, 4);
				page.openRoot(page.form);
				break;
			}
			case 12:
				if (screen != null) {
					closeForm();
				} else {
					view.goBack();
				}
				break;
			case 24:
				active = (active + 1) % pages.size();
				break;
			case 31: {
				Form page = view.getCurrentPage();
				new BookmarkPage(this, view).createEntry(page != null && StringUtil.hasFlag(page.flags, 16) ? 4 : 0,
						page == null ? null : page.title, page == null ? null : page.action);
				break;
			}
		}
		finish(false);
	}

	/**
	 * Leaves the bookmark forms and the open screen.
	 */
	public void closeForm() {
		PageView view = getActivePage();
		for (int i = view.history.size() - 1; i >= 0; i--) {
			if (((Form) view.history.elementAt(i)).action.startsWith("ext:bmk")) {
				view.history.removeElementAt(i);
			}
		}
		view.overlay = null;
		view.contextMenu = null;
		screen = null;
		view.showCommands(rootCommand, defaultCommand);
	}

	/**
	 * Repaints the window, laying its page out again when changed.
	 */
	public void finish(boolean changed) {
		if (changed) {
			getActivePage().update();
		} else if (WebClient.instance != null && WebClient.instance.browserScreen != null) {
			WebClient.instance.browserScreen.repaint();
		}
	}

	/**
	 * Brings the content area up to the browser screen's size: a title bar above, a command bar
	 * below.
	 */
	public void prepareLayout() {
		BrowserScreen browser = WebClient.instance.browserScreen;
		int bar = Resources.fonts[0].getHeight() + 4;
		screenWidth = browser.getWidth();
		contentLeft = 0;
		contentTop = bar;
		contentBottom = browser.getHeight() - bar;
	}
}
