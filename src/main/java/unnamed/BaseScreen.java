package unnamed;

/**
 * A screen opened over a browser window, such as the bookmark manager. While it is open it gets
 * the keys, commands and menu codes.
 */
public abstract class BaseScreen {
	public AppContext appContext;
	public PageView pageView;
	/** the screen's own form, shown in select mode */
	public Form form = new Form();
	public Command menuCommand;
	public Command backCommand;
	public CommandMenu menuCommands;
	public short folderId = -1;
	public String folderPath = "/";
	/** the scroll offset to restore, -1 when none */
	public int pendingFocus = -1;
	public int selectedHash;

	/**
	 * Opens the screen on the context.
	 */
	public BaseScreen(AppContext appContext, PageView pageView) {
		this.appContext = appContext;
		this.pageView = pageView;
		appContext.screen = this;
	}

	/**
	 * Shows this screen's form and commands on the active view.
	 */
	public void setCommands(Command left, Command right) {
		PageView view = appContext.getActivePage();
		appContext.screen = this;
		view.showForm(form, -1, -1, null);
		view.showCommands(left, right);
	}

	public abstract void keyPressed(int key, int[] keyMap);

	public abstract void onCommand(Command command);

	public abstract void dispatchKey(byte keyCode);

	public abstract void dispatchKeyEvent(byte keyCode, Object event);
}
