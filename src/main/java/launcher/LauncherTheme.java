/*
 * Colour palette shared by the launcher's buttons: dark backgrounds, a dimmed text colour, and a
 * blue accent that HoverButton brightens on rollover.
 */
package launcher;

import java.awt.Color;

public class LauncherTheme {
    public static final Color BG_MAIN = new Color(20, 22, 28);
    public static final Color BG_DARK = new Color(14, 15, 20);
    public static final Color BG_HOVER = new Color(45, 48, 60);
    public static final Color TEXT_DIM = new Color(180, 185, 200);
    public static final Color ACCENT = new Color(70, 130, 230);
}
