/*
 * Stand-in for the maker's usage-statistics module, which the settings screen shows as a toggle,
 * an entry and an update badge. It keeps the toggle in the app's preferences, never reports an
 * update and its entry opens nothing.
 */
package events;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.function.Consumer;

import app.App;

public class AppEventBus {
    private static final AppEventBus INSTANCE = new AppEventBus();

    public static AppEventBus getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getContext().getSharedPreferences("app_events", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return prefs().getBoolean("enabled", true);
    }

    public void setEnabled(boolean enabled) {
        prefs().edit().putBoolean("enabled", enabled).apply();
    }

    public void observe(Activity activity, Consumer<AppEvent> consumer) {
        consumer.accept(new AppEvent());
    }

    public void open(Activity activity) {
    }
}
