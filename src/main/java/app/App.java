/*
 * Keeps one process-wide instance that holds the Application and the living activities, kept up to
 * date by lifecycle callbacks once init registers them. Created and resumed activities move to the
 * end of the list and destroyed ones leave it, so the last entry is the latest created or resumed
 * one, which getTopActivity and getCurrentContext read. The initialized flag is only stored here.
 */
package app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The application and its living activities, the most recently resumed last.
 */
public class App implements Application.ActivityLifecycleCallbacks {
    private static final App INSTANCE = new App();

    /**
     * Changed only from lifecycle callbacks, which run on the main thread.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Application application;
    private boolean initialized;

    public static App getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call for an application does anything.
     */
    public void init(Application application) {
        // A new application registers the callbacks; passing the same one again does nothing, so
        // they are never registered twice.
        if (this.application != application) {
            this.application = application;
            activities.clear();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public Context getContext() {
        return application;
    }

    /**
     * The top activity, or the application when none lives.
     */
    public Context getCurrentContext() {
        Activity activity = getTopActivity();
        return activity != null ? activity : application;
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing before adding moves an activity already listed to the end instead of adding it
        // twice.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming reuses the move-to-end step, so an activity brought back becomes the top one.
        onActivityCreated(activity, null);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
