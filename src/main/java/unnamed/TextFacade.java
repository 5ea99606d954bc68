package unnamed;

/**
 * The table of special text keys (smileys) that a styled text shows as boxes.
 */
public class TextFacade {
	private static final String[] KEYS = {":)", ":(", ";)", ":D"};

	public static TextFacade instance = new TextFacade();
	/** blank placeholder boxes, one a key */
	private final ItemBox[] boxes = new ItemBox[KEYS.length];

	public boolean isEnabled() {
		return true;
	}

	/**
	 * @return the number of the key that starts at index i of s, or -1
	 */
	public int findSpecial(String s, int i) {
		for (int n = 0; n < KEYS.length; n++) {
			if (s.startsWith(KEYS[n], i)) {
				return n;
			}
		}
		return -1;
	}

	public String getKey(int n) {
		return KEYS[n];
	}

	public ItemBox getBox(int n) {
		if (boxes[n] == null) {
			boxes[n] = new ItemBox(12, 12);
		}
		return boxes[n];
	}
}
