/*
 * Fixed settings shared by the launcher: the version compared against the server's, the server
 * base address, and file paths that all sit under one hidden folder in the user's home directory.
 */
package launcher;

import java.io.File;

public class LauncherConfig {
    public static final String LAUNCHER_VERSION = "1.0";

    // Base address of the download server; -Dlauncher.host points it elsewhere (e.g. a local stand-in).
    public static final String HOST = System.getProperty("launcher.host", "https://launcher-host.example");

    public static final String LAUNCHER_DIR = System.getProperty("user.home") + File.separator + ".arken";
    public static final String CLIENT_FILE = LAUNCHER_DIR + File.separator + "arken_client.jar";
    public static final String VERSION_FILE = LAUNCHER_DIR + File.separator + "client_version.txt";
    /**
     * Path of the java executable inside the bundled runtime, so it depends on the runtime being
     * unpacked into jre under the launcher folder; the .exe name is chosen only when os.name
     * starts with Windows.
     */
    public static final String JAVA_PATH = LAUNCHER_DIR + File.separator + "jre" + File.separator + "bin" + File.separator
            + (System.getProperty("os.name").startsWith("Windows") ? "java.exe" : "java");
}
