package unnamed;

/**
 * The browser's option bits.
 */
public final class FeatureFlags {
	public static final boolean[] options = new boolean[256];

	public static boolean isSet(int n) {
		return options[n];
	}
}
