/*
 * A single shared holder works out the active theme on every getTheme call from the stored
 * day/night flag, so it keeps no current theme of its own. setTheme writes that flag first and
 * only then notifies the observers, so an observer that calls getTheme already sees the new theme.
 */
package theme;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.gallery.action.SettingsStore;
import palette.ThemeVariant;

/**
 * Holds the current theme: the night theme when SettingsStore's day/night setting is on, else the
 * day theme. A change is saved there and told to the registered observers.
 */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();

    private final ThemeVariant themeVariant = new ThemeVariant();
    /**
     * Copy-on-write, so an observer may unregister itself inside onThemeChanged without disturbing
     * the loop that is notifying it.
     */
    private final List<ThemeObserver> observers = new CopyOnWriteArrayList<>();

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public ThemeBase getTheme() {
        return SettingsStore.getInstance().isDayNight() ? themeVariant.getNightTheme() : themeVariant.getDayTheme();
    }

    public ThemeVariant getThemeVariant() {
        return themeVariant;
    }

    public void setTheme(ThemeBase theme) {
        SettingsStore.getInstance().setDayNight(theme.isDarkTheme());
        for (ThemeObserver observer : observers) {
            observer.onThemeChanged(theme);
        }
    }

    public void register(ThemeObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(ThemeObserver observer) {
        observers.remove(observer);
    }
}
