/*
 * Shows an undecorated 350x360 window with a custom draggable title bar, a logo, a status label, a
 * progress bar, link buttons and a launch button. The launch button runs LauncherLogic.start on a
 * worker thread, which reports back through updateStatus and updateProgress; both queue their
 * changes onto the event thread. Repair asks for confirmation, then deletes the client jar and
 * version file inside a task on the event thread and resets the progress display. The launch
 * button is disabled while either action runs and re-enabled in a finally block.
 */
package launcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.RoundRectangle2D;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import launcher.logic.LauncherLogic;
import launcher.ui.HoverButton;
import launcher.ui.HoverLinkButton;

public class LauncherGUI extends JFrame {
    private JLabel status;
    private JProgressBar progress;
    /**
     * Disabled while a launch or repair is in progress to stop a second one from starting.
     */
    private HoverButton play;
    /**
     * Set on each press in the title bar and read by the drag handler, so it holds the press point
     * in title-bar coordinates.
     */
    private Point initialClick;

    public LauncherGUI() {
        setUndecorated(true);
        // The rounded shape uses the same 350x360 size set below, so changing one needs the other
        // changed too.
        setShape(new RoundRectangle2D.Double(0, 0, 350, 360, 5, 5));

        // Requires /ico.png on the classpath; with a null URL the ImageIcon constructor throws and
        // the frame is never built.
        ImageIcon icon = new ImageIcon(getClass().getResource("/ico.png"));
        setIconImage(icon.getImage());

        setSize(350, 360);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLayout(new BorderLayout());

        getContentPane().setBackground(LauncherTheme.BG_MAIN);

        // Must run before setupLayout, which adds the status, progress and play fields and would
        // otherwise add nulls.
        initializeComponents();
        setupLayout();

        setVisible(true);
    }

    private void initializeComponents() {
        status = new JLabel("Ready to launch!");
        status.setHorizontalAlignment(SwingConstants.CENTER);
        status.setForeground(LauncherTheme.TEXT_DIM);
        status.setFont(new Font("Segoe UI", Font.PLAIN, 12));
        status.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

        progress = new JProgressBar(0, 100);
        progress.setStringPainted(true);
        progress.setString("0%");
        progress.setForeground(LauncherTheme.ACCENT);
        progress.setBackground(new Color(35, 37, 47));
        progress.setBorder(BorderFactory.createEmptyBorder());
        progress.setBorderPainted(false);
        progress.setPreferredSize(new Dimension(300, 14));
        progress.setFont(new Font("Segoe UI", Font.PLAIN, 10));

        play = new HoverButton("LAUNCH CLIENT");
        play.setFont(new Font("Segoe UI", Font.BOLD, 14));

        play.addActionListener(e -> launchAsync());
    }

    private void setupLayout() {
        ImageIcon logoIcon = new ImageIcon(getClass().getResource("/logo.png"));
        JLabel logo = new JLabel(logoIcon);
        logo.setHorizontalAlignment(SwingConstants.CENTER);

        JPanel center = new JPanel();
        center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
        center.setBackground(LauncherTheme.BG_MAIN);

        center.add(Box.createVerticalStrut(0));
        logo.setAlignmentX(CENTER_ALIGNMENT);
        center.add(logo);

        center.add(Box.createVerticalStrut(5));
        status.setAlignmentX(CENTER_ALIGNMENT);
        center.add(status);

        center.add(Box.createVerticalStrut(5));
        progress.setAlignmentX(CENTER_ALIGNMENT);
        center.add(progress);

        center.add(Box.createVerticalStrut(20));

        JPanel linksPanel = new JPanel();
        linksPanel.setBackground(LauncherTheme.BG_MAIN);
        linksPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
        linksPanel.add(new HoverLinkButton("Repair Client", () -> repairAsync()));
        linksPanel.add(new HoverLinkButton("Visit Website", "https://launcher-host.example"));
        linksPanel.add(new HoverLinkButton("Join Discord", "https://discord.gg/example-invite"));

        center.add(linksPanel);
        center.add(Box.createVerticalStrut(20));

        add(createTitleBar(), BorderLayout.NORTH);
        add(center, BorderLayout.CENTER);
        add(play, BorderLayout.SOUTH);
    }

    private JPanel createTitleBar() {
        JPanel bar = new JPanel(new BorderLayout());
        bar.setBackground(LauncherTheme.BG_DARK);
        // setSize already ran in the constructor, so getWidth() is 350 here, giving a 350x36 bar.
        bar.setPreferredSize(new Dimension(getWidth(), 36));

        JLabel title = new JLabel("  Arken - Client Launcher");
        title.setForeground(Color.WHITE);
        title.setFont(new Font("Segoe UI", Font.BOLD, 13));

        JPanel controls = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        controls.setOpaque(false);

        JButton minimize = createTitleButton("\u2212");
        minimize.addActionListener(e -> setState(JFrame.ICONIFIED));

        JButton close = createTitleButton("x");
        // The process exits only when the user confirms; any other answer leaves the launcher
        // open.
        close.addActionListener(e -> {
            int response = JOptionPane.showConfirmDialog(
                this,
                "Are you sure you want to close the launcher?",
                "Confirm Close",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE
            );
            if (response == JOptionPane.YES_OPTION) {
                System.exit(0);
            }
        });

        controls.add(minimize);
        controls.add(close);

        bar.add(title, BorderLayout.WEST);
        bar.add(controls, BorderLayout.EAST);

        bar.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Stored relative to the bar, so the drag handler can keep this point under the
                // cursor.
                initialClick = e.getPoint();
            }
        });

        bar.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // The bar sits at the top of the undecorated frame, so its coordinates nearly
                // match the frame's. Example: with the frame at (500,300), a press at (100,10) and
                // a drag to (130,15) move the frame to (530,305).
                int x = getLocation().x + e.getX() - initialClick.x;
                int y = getLocation().y + e.getY() - initialClick.y;
                setLocation(x, y);
            }
        });

        return bar;
    }

    private JButton createTitleButton(String text) {
        var btn = new JButton(text) {
            // Toggled by the mouse listener below and read during painting.
            private boolean isHovered = false;
            
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                
                // Fill background on hover
                if (isHovered) {
                    // Content-area filling is switched off below, so the hover background is
                    // painted by hand before super draws the text on top.
                    g2.setColor(LauncherTheme.BG_HOVER);
                    g2.fillRect(0, 0, getWidth(), getHeight());
                }
                
                super.paintComponent(g);
            }
            
            // Nothing is drawn for the border, but the empty border set below still supplies 8/16
            // pixel padding through its insets.
            @Override
            protected void paintBorder(Graphics g) {
                // No border
            }
        };
        
        btn.setForeground(Color.WHITE);
        btn.setBackground(LauncherTheme.BG_DARK);
        btn.setBorder(BorderFactory.createEmptyBorder(8, 16, 8, 16));
        btn.setFocusPainted(false);
        btn.setContentAreaFilled(false);
        btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        btn.setFont(new Font("Segoe UI", Font.PLAIN, 12));
        
        btn.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // Because btn is declared with var, its type is the anonymous subclass, which
                // makes the added isHovered field reachable here.
                btn.isHovered = true;
                btn.repaint();
            }
            @Override
            public void mouseExited(MouseEvent e) {
                btn.isHovered = false;
                btn.repaint();
            }
        });
        
        return btn;
    }

    public void updateStatus(String s) {
        // Called from the launch worker thread, so the label change is queued onto the event
        // thread.
        SwingUtilities.invokeLater(() -> status.setText(s));
    }

    public void updateProgress(int percent) {
        SwingUtilities.invokeLater(() -> {
            // JProgressBar limits the value to 0–100, but the text shows percent exactly as given.
            progress.setValue(percent);
            progress.setString(percent + "%");
        });
    }

    private void launchAsync() {
        // Disabled on the event thread before the worker starts, so a second click cannot start a
        // second launch.
        play.setEnabled(false);
        new Thread(() -> {
            try {
                // No completion callback is passed, so the status message below is the only sign
                // of success.
                LauncherLogic logic = new LauncherLogic(this, null);
                logic.start();
                // start returns once the client process has been spawned, without waiting for it
                // to exit.
                updateStatus("Client launched successfully!");
            } catch (Exception e) {
                // The error dialog is shown on the event thread, not on this worker thread.
                SwingUtilities.invokeLater(() -> showError("Launcher error: " + e.getMessage()));
            } finally {
                // Runs whether start succeeded or threw, so the button always comes back.
                SwingUtilities.invokeLater(() -> play.setEnabled(true));
            }
        }).start();
    }

    /**
     * Missing files are skipped. If the jar cannot be deleted, the exception is thrown before the
     * version file is tried.
     */
    private void deleteClientJarAndVersion() throws Exception {
        File jar = new File(LauncherConfig.CLIENT_FILE);
        File ver = new File(LauncherConfig.VERSION_FILE);

        if (jar.exists() && !jar.delete()) {
            throw new Exception("Failed to delete: " + jar.getAbsolutePath());
        }
        if (ver.exists() && !ver.delete()) {
            throw new Exception("Failed to delete: " + ver.getAbsolutePath());
        }
    }

    private void repairAsync() {
        // The dialog and the deletion both run later inside the queued task on the event thread;
        // the button stays disabled until that task's finally.
        play.setEnabled(false);

        SwingUtilities.invokeLater(() -> {
            try {
                int res = JOptionPane.showConfirmDialog(
                        this,
                        "This will delete arken_client.jar and client_version.txt.\nContinue?",
                        "Confirm",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE
                );
                if (res != JOptionPane.YES_OPTION) {
                    // Declining still passes through the finally block, which re-enables the
                    // button and resets the display.
                    return;
                }

                updateStatus("Deleting client files...");
                deleteClientJarAndVersion();
                JOptionPane.showMessageDialog(this, "Deleted client jar + version file successfully.", "Done", JOptionPane.INFORMATION_MESSAGE);

            } catch (Exception e) {
                showError("Delete failed: " + e.getMessage());

            } finally {
                play.setEnabled(true);
                progress.setValue(0);
                progress.setString("0%");
                // This is queued after the earlier "Deleting client files..." update, so it is the
                // text left showing once both run.
                updateStatus("Ready to launch!");
                // Restores the colour the label starts with.
                status.setForeground(LauncherTheme.TEXT_DIM);
            }
        });
    }

    private void showError(String msg) {
        JOptionPane.showMessageDialog(this, msg, "Launcher Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * A second entry point that opens the window directly, with no splash or launcher update
     * check.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new LauncherGUI());
    }
}
