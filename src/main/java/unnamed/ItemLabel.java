package unnamed;

/**
 * A text label of an Item, measured in Resources.fonts.
 */
public class ItemLabel {
	public String text;

	public ItemLabel(String text) {
		this.text = text;
	}

	/**
	 * @return a box sized to the text in the given font
	 */
	public ItemBox render(byte font) {
		return createBox(font);
	}

	public ItemBox createBox(byte font) {
		javax.microedition.lcdui.Font f = Resources.fonts[font & 0xFF];
		return new ItemBox(f.stringWidth(text), f.getHeight());
	}
}
