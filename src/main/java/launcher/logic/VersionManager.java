/*
 * Treats the client version as an opaque string, with no numeric ordering. The local copy comes
 * from VERSION_FILE and the remote one from the first line of client_version.txt on the host. An
 * update is available whenever the two differ after trimming, so a lower remote version also
 * triggers a download. A missing or unreadable local file and an empty remote body both read as
 * "0".
 */
package launcher.logic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import launcher.LauncherConfig;

public class VersionManager {

    public static String readLocalVersion() {
        try {
            if (!FileManager.fileExists(LauncherConfig.VERSION_FILE)) {
                // Example: with no local file and a remote body of "0", both sides read "0", so no
                // update is reported.
                return "0";
            }
            return new String(Files.readAllBytes(Paths.get(LauncherConfig.VERSION_FILE)), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "0";
        }
    }

    public static String readRemoteVersion() throws IOException {
        // The timestamp query together with the no-cache headers below keeps proxies and caches
        // from serving a stale version.
        String urlStr = LauncherConfig.HOST + "/files/client_version.txt?t=" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
        conn.setUseCaches(false);
        // Each timeout is 10 seconds; exceeding one throws an IOException, which reaches the
        // caller.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate");
        conn.setRequestProperty("Pragma", "no-cache");
        conn.setRequestProperty("Expires", "0");

        try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
            String line = br.readLine();
            return line == null ? "0" : line.trim();
        } finally {
            conn.disconnect();
        }
    }

    public static void saveVersion(String version) throws IOException {
        // Overwrites the whole file with the raw string and no trailing newline; readLocalVersion
        // trims on read anyway.
        Files.write(Paths.get(LauncherConfig.VERSION_FILE), version.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean updateAvailable(String remoteVersion) {
        String local = readLocalVersion().trim();
        String remote = remoteVersion.trim();
        return !local.equals(remote);
    }
}
