package unnamed;

/**
 * Runs the emulator with record stores in files: "add NAME" adds a bookmark by the add form,
 * "list" prints the names of the bookmarks.
 */
public class RestartMain {
	public static void main(String[] args) throws Exception {
		org.microemu.app.Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "multime.MultiME"});
		Phone.waitFor(() -> WebClient.instance != null && WebClient.instance.browserScreen != null);
		if (args[0].equals("add")) {
			Phone.context().handleCommand((byte) 31);
			for (Object key : Phone.shown().keys) {
				String[] field = key instanceof String[] ? (String[]) key : new String[1];
				if ("n".equals(field[0]) || "v".equals(field[0])) {
					field[1] = args[1];
				}
			}
			Phone.key(Phone.LEFT);
			WebClient.instance.destroyApp(true);
		}
		for (Object item : BookmarkPage.bookmarks) {
			System.out.println("bookmark " + ((BookmarkItem) item).name);
		}
		System.exit(0);
	}
}
