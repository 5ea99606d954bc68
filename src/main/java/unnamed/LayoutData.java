package unnamed;

/**
 * The packed result of a TextLayout: records[0] is the total height, then for each line a height
 * slot followed by its records; items holds the strings and boxes that the records point at.
 */
public class LayoutData {
	public int type;
	public short[] records;
	public Object[] items;

	public LayoutData(int type) {
		this.type = type;
	}
}
