package unnamed;

/**
 * A soft key command: its label and id.
 */
public class Command {
	public String label;
	public short id;

	public Command(String label, short id) {
		this.label = label;
		this.id = id;
	}
}
