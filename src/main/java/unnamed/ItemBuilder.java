package unnamed;

/**
 * Adds rows to forms.
 */
public final class ItemBuilder {
	/**
	 * Adds a bookmark row (type 59) for bookmark i, a line of the screen's width.
	 */
	public static void append(Form form, int i) {
		byte[] record = form.add(Form.ROW, new Integer(i));
		ByteUtil.write(record, 5, AppContext.screenWidth);
		ByteUtil.write(record, 7, Math.max(Resources.fonts[245].getHeight(), 15) + 6);
	}
}
