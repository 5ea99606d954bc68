/*
 * Stand-in for the MultiME launcher's display: the hosted MIDlet's view of the host's Display.
 */
package multime;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Passes screen changes on to the Display of the host MIDlet.
 */
public class FakeDisplay {
	private final Display display;

	private FakeDisplay(Display display) {
		this.display = display;
	}

	public static FakeDisplay getDisplay(FakeMIDlet midlet) {
		return new FakeDisplay(Display.getDisplay(MultiME.host));
	}

	public void setCurrent(Displayable d) {
		display.setCurrent(d);
	}

	public Displayable getCurrent() {
		return display.getCurrent();
	}
}
