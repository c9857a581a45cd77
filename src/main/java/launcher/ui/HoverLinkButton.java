/*
 * Link-style text button that runs a given action on each click and turns its text from TEXT_DIM
 * to white while the pointer is over it. The second constructor builds that action from a URL: it
 * opens the URL in the desktop browser and shows an error dialog if that fails.
 */
package launcher.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import launcher.LauncherTheme;

public class HoverLinkButton extends JButton {

    public HoverLinkButton(String text, Runnable action) {
        super(text);
        setForeground(LauncherTheme.TEXT_DIM);
        setFont(new Font("Segoe UI", Font.PLAIN, 11));
        setBorder(BorderFactory.createEmptyBorder());
        setFocusPainted(false);
        setContentAreaFilled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // The action runs on the event thread for every click, so a long task here freezes the
        // window until it returns.
        addActionListener(e -> action.run());
        // The text colour follows mouse enter and exit events and is reset to TEXT_DIM on exit,
        // independent of the button's rollover model.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                setForeground(Color.WHITE);
            }
            @Override
            public void mouseExited(MouseEvent e) {
                setForeground(LauncherTheme.TEXT_DIM);
            }
        });
    }

    /**
     * The URL is parsed only on click, so a malformed address surfaces in the error dialog rather
     * than at construction.
     */
    public HoverLinkButton(String text, String url) {
        this(text, () -> {
            try {
                Desktop.getDesktop().browse(URI.create(url));
            } catch (Exception e) {
                // A null parent shows the dialog unattached to any window; the message includes
                // the failing URL and the exception text.
                JOptionPane.showMessageDialog(null, "Could not open " + url + ": " + e.getMessage(),
                        "Launcher Error", JOptionPane.ERROR_MESSAGE);
            }
        });
    }
}
