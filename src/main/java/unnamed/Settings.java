package unnamed;

/**
 * Fixed settings of the browser.
 */
public final class Settings {
	/** the RMS record store that holds the bookmarks */
	public static String storeName = "webclient";
	/** the running version, compared with the update check's answer */
	public static String version = "1.0";
	/** where the update check asks; null asks nothing */
	public static String updateUrl = null;
}
