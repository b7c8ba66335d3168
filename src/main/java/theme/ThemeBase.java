/*
 * Base of the theme colours: each getter picks one of two fixed colours by the dark flag given at
 * construction. The button text is the exception and stays the same in both themes, and the status
 * bar colour follows the toolbar colour.
 */
package theme;

/**
 * The colours of the day or the night theme that dialogs and screens read. Every theme object is
 * a {@link ColorTheme}.
 */
public abstract class ThemeBase {
    private final boolean dark;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    ThemeBase(boolean dark) {
        this.dark = dark;
    }

    public boolean isDarkTheme() {
        return dark;
    }

    public boolean isLight() {
        return !dark;
    }

    public int getTextColor() {
        return dark ? 0xFFE0E0E0 : 0xFF212121;
    }

    public int getAccentColor() {
        return dark ? 0xFF64B5F6 : 0xFF1E88E5;
    }

    public int getTitleColor() {
        return dark ? 0xFFFFFFFF : 0xFF212121;
    }

    public int getWindowColor() {
        return dark ? 0xFF121212 : 0xFFFFFFFF;
    }

    public int getToolbarColor() {
        return dark ? 0xFF1E1E1E : 0xFFFFFFFF;
    }

    public int getDialogColor() {
        return dark ? 0xFF303134 : 0xFFFFFFFF;
    }

    /**
     * Text on the dialog buttons, whose background is the accent-blue dialog_button_background.
     */
    public int getButtonTextColor() {
        return 0xFFFFFFFF;
    }

    public int getMessageColor() {
        return dark ? 0xFFBDBDBD : 0xFF616161;
    }

    /**
     * The status bar colour, for app.StatusBarUtil.applyStatusBarStyle.
     */
    public int getStatusBarStyle() {
        // Reads through getToolbarColor, so a subclass that overrides the toolbar colour changes
        // the status bar colour too.
        return getToolbarColor();
    }
}
