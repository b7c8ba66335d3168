/*
 * Keeps every activity in the language chosen by getCurrentLocale. wrap gives an activity a
 * context whose configuration carries that locale. onCreate records which locale the activity got;
 * onResume and configuration changes compare it with the current choice and recreate the activity
 * when they differ. The map has weak keys, so activities that are gone drop out even without
 * onDestroy.
 */
package locale;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import app.App;
import app.gallery.action.SettingsStore;

/**
 * The app's language: English when SettingsStore's English setting is on, else the system's.
 * Activities run on a context wrapped with it; one whose language is out of date is recreated.
 */
public class LocaleUtils {
    /** The language each living activity was created with. */
    private static final Map<Activity, Locale> CREATED_WITH = new WeakHashMap<>();

    public static Locale getCurrentLocale() {
        if (SettingsStore.getInstance().isUseEnglish()) {
            return Locale.ENGLISH;
        }
        // The first of the system's preferred locales, read from the system resources so the app's
        // own override does not feed back into it.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }

    /**
     * Called from attachBaseContext, before the activity's onCreate: the app is set up here so
     * that the setting can be read.
     */
    public static Context wrap(Context base) {
        if (base.getApplicationContext() instanceof Application) {
            // Skipped when the application context is not an Application instance.
            App.getInstance().init((Application) base.getApplicationContext());
        }
        // Copied, so the base's configuration object is not changed in place.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(getCurrentLocale());
        return base.createConfigurationContext(configuration);
    }

    /**
     * The default locale follows too, so date formats made from now on use the app's language.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        Locale.setDefault(getCurrentLocale());
        CREATED_WITH.put(activity, getCurrentLocale());
    }

    public static void onResume(Activity activity) {
        recreateIfChanged(activity);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        recreateIfChanged(activity);
    }

    public static void onDestroy(Activity activity) {
        CREATED_WITH.remove(activity);
    }

    /**
     * After the setting changed: this activity is recreated now, the others when they resume.
     */
    public static void applyLocale(Activity activity) {
        Locale.setDefault(getCurrentLocale());
        // Recreating runs attachBaseContext again, so wrap picks up the new locale.
        activity.recreate();
    }

    private static void recreateIfChanged(Activity activity) {
        Locale created = CREATED_WITH.get(activity);
        // Example: English turned on while a screen ran in the system's French; on resume en
        // differs from fr, so the screen is recreated. An activity with no record is left alone.
        if (created != null && !created.equals(getCurrentLocale())) {
            // Removed first, so further resumes before the recreation finishes cannot trigger a
            // second recreate; the new instance's onCreate records it again.
            CREATED_WITH.remove(activity);
            Locale.setDefault(getCurrentLocale());
            activity.recreate();
        }
    }
}
