/*
 * Callback that ConfigHolder.setTheme calls with the new theme after saving it.
 */
package theme;

/**
 * Told by {@link ConfigHolder} when the theme changes.
 */
public interface ThemeObserver {
    void onThemeChanged(ThemeBase theme);
}
