package unnamed;

/**
 * Fonts and colour of a text: font bytes index Resources.fonts.
 */
public class Style {
	public byte nameFont;
	public byte valueFont;
	public int color;
}
