/*
 * Checks which alert Updater raises for a newer version, for the current version and for an
 * unreachable address, using a local JDK HttpServer on a free port that answers every path with
 * the given body. An answer that starts with the current version runs Updater.check directly,
 * while the other cases run Updater.start and wait until Phone shows an alert. The finally block
 * clears Settings.updateUrl and stops the server.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;
import org.junit.*;

public class UpdaterTest {
	/** Runs the check against a local server answering answer (none listening when null); returns the alert. */
	static String check(String answer) throws Exception {
		Phone.reset();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] b = answer.getBytes("UTF-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		try {
			// A null answer points the URL at port 1, where no server is expected to listen, so
			// the request fails and the started server is never contacted.
			Settings.updateUrl = "http://127.0.0.1:" + (answer == null ? 1 : server.getAddress().getPort()) + "/v";
			if (answer != null && answer.startsWith(Settings.version)) {
				Updater.check(Settings.updateUrl);
			} else {
				Updater.start();
				Phone.waitFor(() -> Phone.alert() != null);
			}
			return Phone.alert();
		} finally {
			Settings.updateUrl = null;
			server.stop(0);
		}
	}

	@Test
	public void newVersionShowsAddressFailureShowsBusy() throws Exception {
		assertEquals(WebClient.updateLabels[3] + "\nhttp://127.0.0.1/x.jad", check("9.9\nhttp://127.0.0.1/x.jad"));
		// No alert is expected when the served version equals Settings.version.
		assertNull(check(Settings.version + "\nhttp://127.0.0.1/x.jad"));
		assertEquals(WebClient.updateLabels[2], check(null));
	}
}
