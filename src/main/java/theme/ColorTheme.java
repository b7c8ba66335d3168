/*
 * Adds the icon, selection, card, navigation-bar and divider colours to the base theme, each
 * chosen by the dark flag. The selected colours reuse the accent colour, and the navigation bar
 * reuses the window colour and the light flag.
 */
package theme;

/**
 * A day or night theme with the colours of icons, selection, cards and bars.
 */
public class ColorTheme extends ThemeBase {

    public ColorTheme(boolean dark) {
        super(dark);
    }

    public int getIconColor() {
        return isDarkTheme() ? 0xFFBDBDBD : 0xFF616161;
    }

    public int getSelectedIconColor() {
        return getAccentColor();
    }

    public int getNormalColor() {
        return isDarkTheme() ? 0xFF9E9E9E : 0xFF757575;
    }

    public int getSelectedColor() {
        return getAccentColor();
    }

    public int getNavigationBarColor() {
        return getWindowColor();
    }

    public boolean isLightNavigationBar() {
        return isLight();
    }

    public int getCardColor() {
        return isDarkTheme() ? 0xFF1E1E1E : 0xFFFFFFFF;
    }

    public int getDividerColor() {
        return isDarkTheme() ? 0x1FFFFFFF : 0x1F000000;
    }
}
