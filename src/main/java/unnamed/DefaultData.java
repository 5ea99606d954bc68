package unnamed;

/**
 * The bookmarks stored on the first start.
 */
public final class DefaultData {
	public static String[] names() {
		return new String[] {"Example", "Wikipedia"};
	}

	public static String[] urls() {
		return new String[] {"http://example.com/", "http://m.wikipedia.org/"};
	}
}
