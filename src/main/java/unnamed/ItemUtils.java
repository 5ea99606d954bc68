package unnamed;

/**
 * Helpers for items.
 */
public final class ItemUtils {
	/**
	 * Marks the item for layout and repaints the browser.
	 */
	public static void refresh(Item item) {
		if (item != null) {
			item.needsLayout = true;
		}
		AppContext ctx = AppContext.getInstance();
		if (ctx != null) {
			ctx.finish(false);
		}
	}
}
