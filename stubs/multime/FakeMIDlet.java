/*
 * Stand-in for the MultiME launcher's MIDlet base class: a MIDlet hosted inside MultiME.
 */
package multime;

/**
 * A MIDlet run by the MultiME host instead of by the platform.
 */
public abstract class FakeMIDlet {
	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	/**
	 * Ends the host MIDlet.
	 */
	public void notifyDestroyed() {
		if (MultiME.host != null) {
			MultiME.host.notifyDestroyed();
		}
	}
}
