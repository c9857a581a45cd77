/*
 * Flat accent-coloured button that switches off Swing's default background and paints its own: the
 * accent colour normally, a brighter accent under the pointer, and the hover grey when disabled.
 */
package launcher.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;

import launcher.LauncherTheme;

public class HoverButton extends JButton {

    public HoverButton(String text) {
        super(text);
        setForeground(Color.WHITE);
        setFocusPainted(false);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setRolloverEnabled(true);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // A width of 0 leaves the width to the layout; only the 48-pixel height is a real request.
        setPreferredSize(new Dimension(0, 48));
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The fill is drawn first and super paints the text on top; with content-area filling
        // turned off, super does not paint over the fill.
        g.setColor(!isEnabled() ? LauncherTheme.BG_HOVER
                : getModel().isRollover() ? LauncherTheme.ACCENT.brighter() : LauncherTheme.ACCENT);
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paintComponent(g);
    }
}
