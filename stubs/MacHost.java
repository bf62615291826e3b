/*
 * Stand-in for the macOS host: starts the app with os.name "Mac OS X" (set by -Dos.name on the
 * command line, so that CityWatch.main takes the Mac way) on the Linux JDK. The JDK's own socket
 * options, preferences store and font manager pick their implementation by os.name at first use,
 * so they are first made here under the real name, then the Mac name is put back.
 * Run in Java's source-file mode by stubs/start.sh.
 */
public class MacHost {
	public static void main(String[] args) throws Exception {
		String hostName = System.getProperty("os.name");
		System.setProperty("os.name", "Linux");
		Class.forName("jdk.net.ExtendedSocketOptions");
		java.util.prefs.Preferences.userRoot();
		new java.awt.Canvas().getFontMetrics(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		System.setProperty("os.name", hostName);
		com.pelvania.citywatch.CityWatch.main(args);
	}
}
