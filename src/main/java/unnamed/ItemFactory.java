package unnamed;

/**
 * Makes the boxes that items fall back to.
 */
public class ItemFactory {
	public static ItemFactory instance = new ItemFactory();

	/**
	 * @return a box holding the item's title
	 */
	public ItemBox createFallbackBox(Item item) {
		return new ItemLabel(item.title).createBox((byte) 0);
	}
}
