/*
 * Checks start-up and shutdown of the MIDlet in the shared emulator, covering the store, the home
 * list, resume after pause, store closing on exit and a failed start. One test runs RestartMain in
 * two separate JVMs with file record stores under a temporary home, so a bookmark added in one
 * process must appear in the next.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.*;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartupTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void startShowsHomeList() throws Exception {
		WebClient client = Phone.start();
		assertEquals(Settings.storeName, Resources.store.getName());
		Phone.reset();
		Phone.waitFor(() -> Phone.current() == client.browserScreen);
		assertEquals(1, client.browserScreen.screenMode);
		assertTrue(client.browserScreen.showCanvas);
		// With the store emptied, helper.start shows the two default bookmarks.
		Resources.saveStoreBytes(new byte[0]);
		WebClient.helper.start();
		assertEquals("Example,Wikipedia", Phone.rows());
	}

	@Test
	public void resumeShowsBrowserAgainSecondStartNavigator() throws Exception {
		WebClient client = Phone.start();
		client.pauseApp();
		client.display.setCurrent(WebClient.helper);
		Phone.waitFor(() -> Phone.current() == WebClient.helper);
		// After a pause, the first startApp brings back the browser screen and a second one shows
		// the helper.
		client.startApp();
		Phone.waitFor(() -> Phone.current() == client.browserScreen);
		client.startApp();
		Phone.waitFor(() -> Phone.current() == WebClient.helper);
		client.display.setCurrent(client.browserScreen);
	}

	@Test(expected = RecordStoreNotOpenException.class)
	public void exitClosesStore() throws Exception {
		// destroyApp closes the store, so reading it throws. finally reopens it for later tests.
		Phone.start().destroyApp(true);
		try {
			Resources.store.getNumRecords();
		} finally {
			WebClient.helper.openStore(Settings.storeName, 5);
		}
	}

	@Test
	public void failedStepLeavesNavigator() throws Exception {
		WebClient old = Phone.start();
		Navigator helper = WebClient.helper;
		String[] items = WebClient.mainMenuItems;
		RecordStore store = Resources.store;
		// A null menu makes the new client's start fail. The display must then show a new helper,
		// and finally restores every static changed.
		WebClient.mainMenuItems = null;
		try {
			WebClient client = new WebClient();
			client.startApp();
			Phone.waitFor(() -> client.display.getCurrent() == WebClient.helper && WebClient.helper != helper);
		} finally {
			WebClient.instance = old;
			WebClient.helper = helper;
			WebClient.mainMenuItems = items;
			Resources.store = store;
			old.display.setCurrent(old.browserScreen);
		}
	}

	@Test
	public void bookmarksOutliveRestart() throws Exception {
		run("add", "Kept");
		assertTrue(run("list").contains("Kept"));
	}

	String run(String... args) throws Exception {
		// The child JVM gets the test's class path and the temporary folder as user.home, so both
		// runs share one set of store files.
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Djava.awt.headless=true", "-Duser.home=" + home.getRoot(),
				"unnamed.RestartMain"));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// The \A delimiter reads all output; a nonzero exit fails with that output as the message.
		String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
		assertEquals(out, 0, p.waitFor());
		return out;
	}
}
