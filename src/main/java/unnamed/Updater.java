package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The background check for a newer version at Settings.updateUrl. The answer's first line is a
 * version, the second the installer's address.
 */
public final class Updater {
	public static void start() {
		final String url = Settings.updateUrl;
		if (url == null) {
			return;
		}
		new Thread() {
			public void run() {
				check(url);
			}
		}.start();
	}

	static void check(String url) {
		String message;
		try {
			HttpConnection connection = (HttpConnection) Connector.open(url);
			try {
				if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
					throw new IOException();
				}
				String[] lines = StringUtil.split(AppContext.readText(connection.openInputStream()), "\n");
				if (lines[0].trim().equals(Settings.version)) {
					return;
				}
				message = WebClient.updateLabels[3] + "\n" + lines[1].trim();
			} finally {
				connection.close();
			}
		} catch (Exception e) {
			message = WebClient.updateLabels[2];
		}
		AppContext.getInstance().showMessage(message);
	}
}
