package unnamed;

/**
 * The startup steps that WebClient runs.
 */
public final class AppInit {
	static boolean initialized;
	static boolean showBrowser;

	/**
	 * Forgets a store of an earlier start; Navigator.openStore opens it.
	 */
	public static void initStorage() {
		Resources.store = null;
	}

	/**
	 * Sets the options: the browser paints its own bars, so it runs full screen.
	 */
	public static void loadConfig() {
		FeatureFlags.options[Navigator.canvasOption] = true;
	}

	/**
	 * Loads the fonts and the icons.
	 */
	public static void loadResources() {
		Resources.loadFonts();
		for (int i = 26; i <= 28; i++) {
			Resources.getImage(i);
		}
	}

	public static void setInitialized(boolean done) {
		initialized = done;
	}

	/**
	 * Opens the first window.
	 * @return whether the browser screen is to be shown
	 */
	public static boolean prepare(Navigator navigator) {
		navigator.createPage((byte) 0, (byte) 0);
		return true;
	}

	public static void setShowBrowser(boolean show) {
		showBrowser = show;
	}

	public static boolean isOptionEnabled(int n) {
		return FeatureFlags.isSet(n);
	}
}
