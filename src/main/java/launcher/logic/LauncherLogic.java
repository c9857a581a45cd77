/*
 * Prepares and starts the game client as a separate Java process. It makes sure the launcher
 * directory exists and, if the bundled Java executable is missing, downloads and extracts a JRE.
 * It then downloads the client jar when it is absent or when the remote version string differs
 * from the local one, and records that version. Status and progress go through LauncherGUI's
 * updateStatus and updateProgress, which are safe to call from this worker thread. repairClient
 * deletes the jar and version file and downloads the jar again with no version check.
 */
package launcher.logic;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import launcher.LauncherConfig;
import launcher.LauncherGUI;

public class LauncherLogic {
    private final LauncherGUI gui;
    /**
     * May be null; when set, it runs after the client process has been started.
     */
    private final Runnable onLaunchComplete;

    public LauncherLogic(LauncherGUI gui, Runnable onLaunchComplete) {
        this.gui = gui;
        this.onLaunchComplete = onLaunchComplete;
    }

    public void start() throws Exception {
        FileManager.ensureDirectoryExists(LauncherConfig.LAUNCHER_DIR);

        if (!FileManager.fileExists(LauncherConfig.JAVA_PATH)) {
            gui.updateStatus("Downloading bundled Java...");
            // A temporary archive inside the launcher directory, deleted once extraction finishes.
            String tempZip = LauncherConfig.LAUNCHER_DIR + File.separator + "java.zip";
            FileManager.downloadFile(
                    LauncherConfig.HOST + "/files/java11.zip",
                    tempZip,
                    percent -> gui.updateProgress(percent)
            );
            gui.updateStatus("Extracting bundled Java...");
            FileManager.extractZip(Paths.get(tempZip), Paths.get(LauncherConfig.LAUNCHER_DIR + File.separator + "jre"));
            FileManager.deleteFile(tempZip);
        }

        // Fetched on every start, so a network failure here throws and aborts the launch even when
        // a jar is already present.
        String remoteVersion = VersionManager.readRemoteVersion();
        if (!FileManager.fileExists(LauncherConfig.CLIENT_FILE) || VersionManager.updateAvailable(remoteVersion)) {
            gui.updateStatus("Downloading client update...");
            FileManager.downloadFile(
                    LauncherConfig.HOST + "/files/GameClient.jar",
                    LauncherConfig.CLIENT_FILE,
                    percent -> gui.updateProgress(percent)
            );
            // Recorded only after the download returns. If a download throws, the old version
            // stays on disk and the next start sees a difference and downloads again.
            VersionManager.saveVersion(remoteVersion);
        }

        gui.updateStatus("Launching client...");
        launchClient();

        if (onLaunchComplete != null) {
            onLaunchComplete.run();
        }
    }

    public void repairClient() throws Exception {
        FileManager.ensureDirectoryExists(LauncherConfig.LAUNCHER_DIR);

        gui.updateStatus("Deleting current files...");
        FileManager.deleteFile(LauncherConfig.CLIENT_FILE);
        FileManager.deleteFile(LauncherConfig.VERSION_FILE);

        gui.updateStatus("Repairing the client...");
        String remoteVersion = VersionManager.readRemoteVersion();

        // The timestamp makes every request URL unique, which keeps caches from returning an older
        // jar.
        String jarUrl = LauncherConfig.HOST + "/files/GameClient.jar?t=" + System.currentTimeMillis();
        FileManager.downloadFile(jarUrl, LauncherConfig.CLIENT_FILE, percent -> gui.updateProgress(percent));

        VersionManager.saveVersion(remoteVersion);

        gui.updateStatus("Repair complete!");
    }

    private void launchClient() throws IOException {
        // inheritIO sends the client's output to the launcher's console, and start returns without
        // waiting for the client to exit.
        new ProcessBuilder(
                LauncherConfig.JAVA_PATH,
                "-jar",
                LauncherConfig.CLIENT_FILE
        ).inheritIO().start();
    }
}
