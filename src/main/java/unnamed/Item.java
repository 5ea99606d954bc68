package unnamed;

import java.util.Vector;

/**
 * An element of a page with its labels, components and entries.
 */
public class Item {
	public String title;
	public Vector components = new Vector();
	public Vector entries = new Vector();
	public ItemLabel nameLabel;
	public ItemLabel valueLabel;
	public Style style = new Style();
	public final Object lock = new Object();
	public Item parent;
	public Item container;
	public boolean selected;
	public boolean disabled;
	/** set by ItemUtils.refresh until the item is laid out again */
	public boolean needsLayout;

	public boolean isSelected() {
		return selected;
	}

	public boolean isDisabled() {
		return disabled;
	}
}
