/*
 * Self-update for the launcher. checkForUpdates reads a version string from the server and
 * compares it with LAUNCHER_VERSION. updateLauncher downloads a new jar beside the running one,
 * then moves it over the running one.
 */
package launcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import launcher.logic.FileManager;

public class LauncherUpdater {

    /**
     * Only exact equality after trimming counts as current, so a lower or differently formatted
     * remote version also returns true.
     */
    public static boolean checkForUpdates() throws IOException {
        try (InputStream in = new URL(LauncherConfig.HOST + "/files/launcher_version.txt").openStream()) {
            String remote = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            return !remote.equals(LauncherConfig.LAUNCHER_VERSION);
        }
    }

    public static void updateLauncher() throws Exception {
        // Finds the jar this class was loaded from; the temp file goes in the same folder, so the
        // final move replaces the jar in place.
        Path jar = Paths.get(LauncherUpdater.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File temp = File.createTempFile("Launcher", ".jar.part", jar.getParent().toFile());
        // Progress is ignored, and the download lands in the .part file, so a failed download
        // throws before the move and leaves the old jar untouched.
        FileManager.downloadFile(LauncherConfig.HOST + "/files/Launcher.jar", temp.getPath(), percent -> { });
        Files.move(temp.toPath(), jar, StandardCopyOption.REPLACE_EXISTING);
    }
}
