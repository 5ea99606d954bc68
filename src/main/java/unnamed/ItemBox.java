package unnamed;

/**
 * A laid out box: the size that a label, an object or a special text key takes.
 */
public class ItemBox {
	public int width;
	public int height;

	public ItemBox(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
