/*
 * End-to-end tests of the launcher against a local HTTP server that answers /files/<name> from the
 * served map and records each requested name. Before each test, the launcher folder is wiped and
 * the server offers a zipped runtime plus client version 1. The runtime's bin/java is a shell
 * script that writes its arguments to args.txt. Tests build the Swing window on the event thread,
 * drive LauncherLogic and LauncherUpdater, then check files on disk, the requests made and dialog
 * answers.
 */
package launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import launcher.logic.LauncherLogic;

/** Runs under Xvfb; surefire points user.home at target/home and launcher.host at the server below. */
class LauncherTest {
    /**
     * Read by the server thread and changed by tests, hence a concurrent map; a name with no entry
     * is answered with 404.
     */
    static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /**
     * Names in arrival order, so a test can assert exactly which files a call fetched.
     */
    static final List<String> requested = new CopyOnWriteArrayList<>();
    static final Path client = Paths.get(LauncherConfig.CLIENT_FILE);
    static final Path version = Paths.get(LauncherConfig.VERSION_FILE);

    @BeforeAll
    static void startServer() throws IOException {
        // The port comes from the configured host, so the launcher under test reaches this server;
        // a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", URI.create(LauncherConfig.HOST).getPort()), 0);
        server.createContext("/files/", exchange -> {
            // Strips the context prefix: /files/client_version.txt yields client_version.txt.
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            requested.add(name);
            byte[] body = served.get(name);
            // A length of -1 sends no body for the 404; a 200 declares the exact body length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @BeforeEach
    void emptyLauncherFolderAndServeVersionOne() throws IOException {
        Path dir = Paths.get(LauncherConfig.LAUNCHER_DIR);
        if (Files.exists(dir)) {
            try (Stream<Path> paths = Files.walk(dir)) {
                // Reverse order visits children before their parents, so each folder is already
                // empty when it is deleted.
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("bin/java"));
            // The script records the arguments it was started with in args.txt beside itself,
            // which shows a test how the client was launched.
            out.write("#!/bin/sh\necho \"$@\" > \"$(dirname \"$0\")/args.txt\"\n".getBytes(StandardCharsets.UTF_8));
        }
        served.clear();
        served.put("java11.zip", zip.toByteArray());
        serve("1", "client-1");
        // Drops requests left over from the previous test, so assertions on requested see only
        // this test's traffic.
        requested.clear();
    }

    /**
     * Sets the version text and the jar content together, so they always match, e.g. serve("2",
     * "client-2").
     */
    static void serve(String clientVersion, String clientJar) {
        served.put("client_version.txt", clientVersion.getBytes(StandardCharsets.UTF_8));
        served.put("GameClient.jar", clientJar.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Swing components must be built on the event thread; invokeAndWait blocks until then, and the
     * one-element array carries the instance out of the lambda.
     */
    static LauncherGUI openWindow() throws Exception {
        LauncherGUI[] gui = new LauncherGUI[1];
        SwingUtilities.invokeAndWait(() -> gui[0] = new LauncherGUI());
        return gui[0];
    }

    /**
     * Depth-first search returning the first component of the given type whose text equals text;
     * type must be JLabel or a button type, because any other match is cast to AbstractButton to
     * read its text.
     */
    static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && text.equals(c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText())) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Trimming keeps a trailing newline in the file from breaking equality checks.
     */
    static String read(Path file) throws IOException {
        return Files.readString(file).trim();
    }

    /** Waits for the dialog that the launcher shows, then clicks one of its buttons. */
    static void answerDialog(String button) throws Exception {
        // Polls up to 100 times at 100 ms, about ten seconds in all, because the dialog may appear
        // only after the click has returned.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // Only dialogs that are showing are searched, so the main window and closed
                // dialogs are skipped.
                AbstractButton b = w instanceof JDialog && w.isShowing() ? find((JDialog) w, AbstractButton.class, button) : null;
                if (b != null) {
                    // The click runs on the event thread, as Swing requires.
                    SwingUtilities.invokeAndWait(b::doClick);
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with " + button);
    }

    @Test
    void windowOpensReadyToLaunch() throws Exception {
        LauncherGUI gui = openWindow();
        assertTrue(find(gui, AbstractButton.class, "LAUNCH CLIENT").isEnabled());
        assertNotNull(find(gui, JLabel.class, "Ready to launch!"));
    }

    @Test
    void startFetchesRuntimeAndClientThenRunsClientWithBundledJava() throws Exception {
        new LauncherLogic(openWindow(), null).start();

        assertEquals("client-1", read(client));
        assertEquals("1", read(version));
        assertFalse(Files.exists(Paths.get(LauncherConfig.LAUNCHER_DIR, "java.zip")));
        // The fake java writes args.txt next to itself, and the client may start only after start
        // returns, so this waits up to about ten seconds.
        Path args = Paths.get(LauncherConfig.JAVA_PATH).resolveSibling("args.txt");
        for (int i = 0; i < 100 && !Files.exists(args); i++) {
            Thread.sleep(100);
        }
        // The client must be started as -jar with the full client path passed to the bundled java.
        assertEquals("-jar " + LauncherConfig.CLIENT_FILE, read(args));
    }

    @Test
    void startDownloadsClientAgainOnlyWhenServedVersionChanges() throws Exception {
        LauncherLogic logic = new LauncherLogic(openWindow(), null);
        logic.start();
        // Clearing here isolates the second start: with version 1 already on disk, only the
        // version file may be fetched.
        requested.clear();
        logic.start();
        assertEquals(List.of("client_version.txt"), requested);

        // Serving version 2 must make the next start download the client again and record the new
        // version.
        serve("2", "client-2");
        logic.start();
        assertEquals("client-2", read(client));
        assertEquals("2", read(version));
    }

    @Test
    void startFailsWhenServerHasNoClient() throws Exception {
        // With the client entry removed, the server answers 404 for it, and start must surface
        // that as an IOException.
        served.remove("GameClient.jar");
        assertThrows(IOException.class, () -> new LauncherLogic(openWindow(), null).start());
    }

    @Test
    void repairClientReplacesClientAndVersion() throws Exception {
        Files.createDirectories(client.getParent());
        Files.writeString(client, "broken");
        Files.writeString(version, "1");
        // The local jar is corrupt and the local version is 1; repair must overwrite both with
        // what is served, version 3.
        serve("3", "client-3");

        new LauncherLogic(openWindow(), null).repairClient();

        assertEquals("client-3", read(client));
        assertEquals("3", read(version));
    }

    @Test
    void repairLinkDeletesClientFilesOnlyWhenConfirmed() throws Exception {
        Files.createDirectories(client.getParent());
        Files.writeString(client, "client");
        Files.writeString(version, "1");
        // Each click opens a confirmation dialog. No must leave both files in place. Yes must
        // delete both and then show a message that is dismissed with OK.
        AbstractButton repair = find(openWindow(), AbstractButton.class, "Repair Client");

        SwingUtilities.invokeAndWait(repair::doClick);
        answerDialog("No");
        // Gives a deletion time to happen, so the check below would catch one wrongly made after
        // No.
        Thread.sleep(300);
        assertTrue(Files.exists(client) && Files.exists(version));

        SwingUtilities.invokeAndWait(repair::doClick);
        answerDialog("Yes");
        answerDialog("OK");
        assertFalse(Files.exists(client) || Files.exists(version));
    }

    @Test
    void updateFoundOnlyWhenServedLauncherVersionDiffers() throws Exception {
        // Text equal to the launcher's own version means no update; any other text, here 9.9,
        // means one.
        served.put("launcher_version.txt", LauncherConfig.LAUNCHER_VERSION.getBytes(StandardCharsets.UTF_8));
        assertFalse(LauncherUpdater.checkForUpdates());
        served.put("launcher_version.txt", "9.9".getBytes(StandardCharsets.UTF_8));
        assertTrue(LauncherUpdater.checkForUpdates());
    }
}
