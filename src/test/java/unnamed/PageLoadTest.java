/*
 * Serves a local HTTP page and opens it through a bookmark from the home list, checking the title,
 * the wrapped text, scrolling and the add form. It also checks the error page for an unreachable
 * address and a 404. open() resets the store to one bookmark, then waits until the shown form is
 * laid out for that address.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;
import org.junit.*;

public class PageLoadTest {
	static HttpServer server;
	static String base;

	@BeforeClass
	public static void serve() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			StringBuffer body = new StringBuffer("<html><head><title>Local page</title></head><body><p>Start");
			// 300 bold words give text far wider than the screen, so it must wrap onto several
			// lines.
			for (int i = 0; i < 300; i++) {
				body.append(" <b>word").append(i).append("</b>");
			}
			byte[] b = body.append("</body></html>").toString().getBytes("UTF-8");
			// Only /p answers 200. Every other path gets the same body with 404.
			int code = x.getRequestURI().getPath().equals("/p") ? 200 : 404;
			x.sendResponseHeaders(code, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	/** Opens a bookmark to url from the home list by keys and waits for its page. */
	static Form open(String url) throws Exception {
		Phone.reset(Phone.item(1, -1, 4, "B", url));
		Phone.context().handleCommand((byte) 6);
		Phone.key(Phone.LEFT);
		// Polling stops only once the form belongs to this address and holds a LayoutData in its
		// first key.
		Phone.waitFor(() -> Phone.shown() != null && url.equals(Phone.shown().action)
				&& Phone.shown().keys.elementAt(0) instanceof LayoutData);
		return Phone.shown();
	}

	static String text(Form form) {
		// The first item of the layout holds the page's text.
		return (String) ((LayoutData) form.keys.elementAt(0)).items[0];
	}

	@Test
	public void bookmarkOpensPageWrappedAndScrolls() throws Exception {
		Form form = open(base + "/p");
		assertEquals("Local page", form.title);
		assertTrue(text(form).startsWith("Start word0 word1 word2"));
		short[] s = ((LayoutData) form.keys.elementAt(0)).records;
		int lines = 0;
		StringBuffer line = new StringBuffer();
		// Records are read seven shorts apart, with the text start at offset 4 and length at
		// offset 5. A nonzero value at offset 2, or the end of the array, closes a line.
		for (int i = 2; i <= s.length; i += 7) {
			if (i == s.length || s[i] != 0) {
				assertTrue(line.toString(), Resources.fonts[0].stringWidth(line.toString().trim()) <= AppContext.screenWidth);
				line.setLength(0);
				lines++;
				// Stepping back five makes the next read land two shorts further on: a break at i
				// = 2 continues at i = 4.
				i -= 5;
			} else {
				line.append(text(form), s[i + 2], s[i + 2] + s[i + 3]);
			}
		}
		assertTrue(lines > 1);
		// DOWN moves the focus off 0 and UP brings it back.
		Phone.key(Phone.DOWN);
		assertTrue(form.lastFocus > 0);
		Phone.key(Phone.UP);
		assertEquals(0, form.lastFocus);
		// Menu entry 2 opens a form whose n and v fields hold the page title and address.
		Phone.key(Phone.LEFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		String[][] fields = Phone.shown().store.readAll();
		assertEquals("Local page", FormData.get(fields[0], fields[1], "n"));
		assertEquals(base + "/p", FormData.get(fields[0], fields[1], "v"));
	}

	@Test
	public void failuresShowErrorPage() throws Exception {
		// An unreachable address and a 404 both show the error title; for 404 the text starts with
		// errorMessages[2] and the code.
		assertEquals(WebClient.errorMessages[0], open("http://127.0.0.1:1/").title);
		Form form = open(base + "/missing");
		assertEquals(WebClient.errorMessages[0], form.title);
		assertTrue(text(form).startsWith(WebClient.errorMessages[2] + "404"));
	}
}
