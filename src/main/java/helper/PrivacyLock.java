/*
 * Works out whether the app is in the foreground from activity lifecycle callbacks, and turns a
 * long enough absence into a relock. onActivityStopped records the time once the last started
 * activity stops. The next onActivityResumed measures the gap and, when the lock is enabled and
 * the gap reaches the chosen delay, sets locked and posts LockPrivateEvent. isLocked combines that
 * flag with the enabled setting and whether a password exists.
 */
package helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.Set;

import app.App;
import app.gallery.action.ImageActions;
import app.gallery.action.SettingsStore;

import event.EventBus;
import event.LockPrivateEvent;

/**
 * The vault's relock. When it is enabled and the app comes back after being left for at least the
 * chosen delay, it posts LockPrivateEvent, and the vault screens ask for the password again. The
 * vault is locked from the app's start too, until the password is typed.
 */
public final class PrivacyLock implements Application.ActivityLifecycleCallbacks {
    /** The delays in ms, one per VideoOverlayView.LOCK_TIME_NAMES entry. */
    private static final long[] LOCK_DELAYS = {0L, 30_000L, 60_000L, 300_000L};
    private static PrivacyLock instance;

    /**
     * Activities between onStart and onStop; empty means no screen of the app is visible.
     */
    private final Set<Activity> started = new HashSet<>();
    private Application application;
    /** When the app's last screen stopped; -1 while a screen is shown. */
    private long leftAt = -1;
    /**
     * Starts true, so a fresh process asks for the password; it stays so until setLocked(false) or
     * isLocked clears it.
     */
    private boolean locked = true;

    private PrivacyLock() {
    }

    /**
     * The first call for the running app starts watching its screens.
     */
    public static synchronized PrivacyLock getInstance() {
        Application application = (Application) App.getInstance().getContext().getApplicationContext();
        // A different Application object gets a fresh instance with its own callback registration,
        // so the lock always watches the current application.
        if (instance == null || instance.application != application) {
            instance = new PrivacyLock();
            instance.application = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public boolean isEnabled() {
        return SettingsStore.getInstance().isPrivacyLockEnabled();
    }

    public void setEnabled(boolean enabled) {
        SettingsStore.getInstance().setPrivacyLockEnabled(enabled);
    }

    /**
     * Whether the vault must ask for the password before it shows. A vault shown while the lock is
     * off or no password is set stays unlocked until the next relock.
     */
    public boolean isLocked() {
        // The &= makes this one-way: once the setting is off or no password is set, locked stays
        // false even if both come back, until a relock or setLocked(true).
        locked &= isEnabled() && ImageActions.isPrivacyPasswordSet();
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The stored delay's index; a delay that is none of them reads as the first.
     */
    public int getLockTimeIndex() {
        long delay = SettingsStore.getInstance().getPrivacyLockTime();
        for (int i = 0; i < LOCK_DELAYS.length; i++) {
            if (LOCK_DELAYS[i] == delay) {
                return i;
            }
        }
        return 0;
    }

    public void setLockTimeIndex(int index) {
        // index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        SettingsStore.getInstance().setPrivacyLockTime(LOCK_DELAYS[index]);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started.add(activity);
    }

    /**
     * A screen that is only recreated (rotation) does not count as leaving.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // remove returns false for an activity never seen starting, so a stray stop does not start
        // the clock.
        if (started.remove(activity) && started.isEmpty() && !activity.isChangingConfigurations()) {
            leftAt = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Negative means the app was not left since the last resume, as when moving between its
        // own screens, so there is nothing to measure.
        if (leftAt < 0) {
            return;
        }
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // measured absence can't be cut short by changing the time.
        long away = SystemClock.elapsedRealtime() - leftAt;
        // Reset before the check, so only the first resume after leaving is measured.
        leftAt = -1;
        // Example: index 1 is 30,000 ms; returning after 45,000 ms relocks, after 20,000 ms it
        // does not. Index 0 is 0 ms, so any return relocks.
        if (isEnabled() && away >= LOCK_DELAYS[getLockTimeIndex()]) {
            locked = true;
            EventBus.getInstance().post(new LockPrivateEvent());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
