/*
 * Starts the launcher by showing a splash window with a status label, then asking LauncherUpdater
 * whether a newer launcher exists. If one does, it is downloaded, the user is told to restart, and
 * the process exits with status 0. Otherwise, or if the update check or download throws, the label
 * changes, the splash closes after half a second and LauncherGUI is built on the Swing event
 * thread. Any other exception shows an error dialog and exits with status 1.
 */
package launcher;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class LauncherBootstrap {
    /**
     * Shared between createSplashScreen, which assigns it, and updateStatus, which writes to it;
     * it stays null until the splash has been created.
     */
    private static JLabel statusLabel;
    
    public static void main(String[] args) {
        try {
            // Show splash screen
            JWindow splash = createSplashScreen();
            splash.setVisible(true);
            
            // Check for launcher updates
            try {
                updateStatus(splash, "Checking for updates...");
                // Exceptions from both the check and the download land in the empty catch below,
                // so a failed update still continues to the normal launch.
                if (LauncherUpdater.checkForUpdates()) {
                    updateStatus(splash, "Downloading update...");
                    LauncherUpdater.updateLauncher();
                    updateStatus(splash, "Update complete!");
                    JOptionPane.showMessageDialog(null, 
                        "Launcher updated! Please restart the launcher.", 
                        "Update Complete", 
                        JOptionPane.INFORMATION_MESSAGE);
                    splash.dispose();
                    System.exit(0);
                    return;
                }
            } catch (Exception e) {
                // Continue if update check fails
            }
            
            updateStatus(splash, "Starting launcher...");
            // The status text was only queued to the event thread, so this pause on the main
            // thread gives it time to appear before the splash is disposed.
            Thread.sleep(500);
            
            splash.dispose();
            
            // Launch main GUI
            SwingUtilities.invokeLater(() -> {
                // The constructor lays out the frame and makes it visible itself.
                new LauncherGUI();
            });
            
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, 
                "Failed to start launcher: " + e.getMessage(), 
                "Error", 
                JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }
    
    private static void updateStatus(JWindow splash, String status) {
        // main runs off the event dispatch thread, so the label change is queued there rather than
        // done directly.
        SwingUtilities.invokeLater(() -> statusLabel.setText(status));
    }
    
    private static JWindow createSplashScreen() {
        JWindow window = new JWindow();
        window.setSize(400, 300);
        window.setLocationRelativeTo(null);
        
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBackground(LauncherTheme.BG_MAIN);
        
        // Logo
        try {
            // If the resource is missing, getResource yields null and the ImageIcon constructor
            // throws, which the catch absorbs, leaving a splash with no logo.
            ImageIcon logoIcon = new ImageIcon(LauncherBootstrap.class.getResource("/logo.png"));
            JLabel logo = new JLabel(logoIcon);
            logo.setAlignmentX(Component.CENTER_ALIGNMENT);
            panel.add(Box.createVerticalStrut(30));
            panel.add(logo);
            panel.add(Box.createVerticalStrut(20));
        } catch (Exception e) {
            // Continue without logo
        }
        
        statusLabel = new JLabel("Initializing...");
        statusLabel.setForeground(LauncherTheme.TEXT_DIM);
        statusLabel.setFont(new Font("Segoe UI", Font.PLAIN, 14));
        statusLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        
        panel.add(statusLabel);
        panel.add(Box.createVerticalGlue());
        
        window.add(panel);
        return window;
    }
}
