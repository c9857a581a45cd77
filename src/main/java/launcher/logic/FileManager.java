/*
 * Static file helpers used by the launcher. They create folders, check for and delete files,
 * stream an HTTP download to disk while reporting whole-number percentages, and unpack a zip
 * archive. No state is kept between calls.
 */
package launcher.logic;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.IntConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileManager {

    /**
     * Missing parent folders are created too, and a folder that already exists is not an error.
     */
    public static void ensureDirectoryExists(String dir) throws IOException {
        Files.createDirectories(Paths.get(dir));
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * A file that is already gone is not an error.
     */
    public static void deleteFile(String path) throws IOException {
        Files.deleteIfExists(Paths.get(path));
    }

    /**
     * Any status other than 200 becomes an IOException before anything is written, so the
     * destination file is not created for an error response.
     */
    public static void downloadFile(String url, String destination, IntConsumer progress) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setUseCaches(false);
        // Ten-second limits on connecting and on each read make a stalled server fail the call
        // instead of hanging it.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            // The length is -1 when the server sends none; then no intermediate progress is
            // reported, only the final 100.
            long total = conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream();
                 OutputStream out = Files.newOutputStream(Paths.get(destination))) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Multiplying before dividing keeps the long arithmetic exact: 4096 of
                        // 8192 bytes gives 409600 / 8192 = 50.
                        progress.accept((int) (done * 100 / total));
                    }
                }
            }
            // This is sent after both streams close, so 100 arrives even without a content length;
            // if an exception is thrown, it is never sent.
            progress.accept(100);
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            conn.disconnect();
        }
    }

    /**
     * Entry names are resolved against destinationDir as they stand, so an entry bin/java becomes
     * destinationDir/bin/java.
     */
    public static void extractZip(Path zip, Path destinationDir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                Path target = destinationDir.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                    continue;
                }
                // Parent folders are created here because an archive need not list directory
                // entries before its files.
                Files.createDirectories(target.getParent());
                // Copies only the current entry, because ZipInputStream stops each read at the
                // entry boundary; existing files are overwritten.
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                // The zip format loses the exec bit; the runtime's launchers live in bin/.
                if (target.getParent().getFileName().toString().equals("bin")) {
                    target.toFile().setExecutable(true);
                }
            }
        }
    }
}
