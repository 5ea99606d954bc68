package unnamed;

/**
 * A bookmark or folder (flag 1), and also an entry of a CommandMenu (name the label, flags the
 * code, id its place and parentId the entry it opens under).
 */
public class BookmarkItem {
	public short id;
	public short parentId = -1;
	public byte flags;
	public String name;
	public String value;
}
