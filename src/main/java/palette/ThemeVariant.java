/*
 * Creates the two themes once per instance (false for day, true for night); the getters return
 * those same objects.
 */
package palette;

import theme.ColorTheme;
import theme.ThemeBase;

/**
 * The day/night pair of themes.
 */
public class ThemeVariant {
    private final ThemeBase dayTheme = new ColorTheme(false);
    private final ThemeBase nightTheme = new ColorTheme(true);

    public ThemeBase getDayTheme() {
        return dayTheme;
    }

    public ThemeBase getNightTheme() {
        return nightTheme;
    }
}
