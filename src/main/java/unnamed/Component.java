package unnamed;

/**
 * A component of an Item.
 */
public class Component {
	public boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}
}
