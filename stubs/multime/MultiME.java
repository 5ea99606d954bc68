/*
 * Stand-in for the MultiME launcher, which runs several MIDlets in one and is served by no
 * registry. It is the MIDlet that the emulator starts: it makes unnamed.WebClient once and
 * passes the lifecycle calls on to it.
 */
package multime;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The host MIDlet of the stand-in launcher.
 */
public class MultiME extends MIDlet {
	/** the running host, which FakeMIDlet and FakeDisplay reach */
	static MultiME host;

	/** names reported by classLoaded, in the order they came */
	public static final Vector loadedClasses = new Vector();

	private FakeMIDlet midlet;

	public MultiME() {
		host = this;
	}

	/**
	 * Records that a class of a hosted MIDlet has run its static initializer.
	 * @param name the class's short name
	 */
	public static void classLoaded(String name) {
		loadedClasses.addElement(name);
	}

	protected void startApp() {
		if (midlet == null) {
			try {
				midlet = (FakeMIDlet) Class.forName("unnamed.WebClient").newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e.toString());
			}
		}
		midlet.startApp();
	}

	protected void pauseApp() {
		if (midlet != null) {
			midlet.pauseApp();
		}
	}

	protected void destroyApp(boolean unconditional) {
		if (midlet != null) {
			midlet.destroyApp(unconditional);
		}
	}
}
