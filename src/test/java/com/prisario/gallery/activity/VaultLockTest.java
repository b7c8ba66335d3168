/*
 * Robolectric tests of the vault's password lock, driven through the helpers of VaultTestCase and
 * MainScreenCase. Each test starts from passwordSetFromTheTip, which sets the password through the
 * vault tab's tip and returns the opened security settings screen. From there a test turns the
 * lock on and may choose a lock time. It then calls comeBack with a number of seconds away and
 * checks whether a LockActivity was started over the screen that was left. The unlock helper
 * drives that lock screen to its end.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.gallery.action.SettingsStore;
import helper.PrivacyLock;

/** The vault's password: set from the tip, asked on the first showing after a start and again on relock, changed in the security settings. */
public class VaultLockTest extends VaultTestCase {

    /**
     * One picture is created first because the vault's add button wants media and only toasts
     * noPhotos without any; relockAsksForThePasswordAndRefusesAWrongOne relies on that button. The
     * tip must be gone once the password is set.
     */
    private SecuritySettingActivity passwordSetFromTheTip() {
        picture("DCIM/Camera/a.jpg", Color.RED);
        View tip = vault().findViewById(R.id.passwordTip);
        assertTrue(tip.isShown());
        tap(tip);
        setPassword(main);
        assertFalse(tip.isShown());
        overflow(app.getString(R.string.securitySettings));
        return launch(SecuritySettingActivity.class, started(main, SecuritySettingActivity.class));
    }

    @Test
    public void relockAsksForThePasswordAndRefusesAWrongOne() {
        SecuritySettingActivity security = passwordSetFromTheTip();
        // The lock switch goes on first, and then the lock time is chosen from its choice dialog:
        // 30 seconds.
        click(security.findViewById(R.id.security_lock));
        click(security.findViewById(R.id.security_lock_time));
        click(text(dialog().findViewById(R.id.choice_group), app.getString(R.string.dlg_lock_30_seconds)));
        security.onBackPressed();
        // The add screen gives the relock a screen to open over.
        tap(vault().findViewById(R.id.addPrivacy));
        AddPrivacyActivity add = launch(AddPrivacyActivity.class, started(main, AddPrivacyActivity.class));
        // 29 seconds away is one short of the chosen 30, so no lock screen may start.
        comeBack(29, add, main, security);
        assertNull(shadowOf(add).getNextStartedActivity());
        // 30 seconds reaches the lock time, so the lock opens over the add screen.
        comeBack(30, add);
        LockActivity lock = launch(LockActivity.class, started(add, LockActivity.class));
        // A wrong password leaves the lock open and shows the wrong-password toast.
        type(lock, R.id.lock_password, "1357");
        click(lock.findViewById(R.id.lock_unlock));
        assertFalse(lock.isFinishing());
        assertEquals(app.getString(R.string.dlg_wrong_password), ShadowToast.getTextOfLatestToast());
        type(lock, R.id.lock_password, PASSWORD);
        click(lock.findViewById(R.id.lock_unlock));
        // The right password closes only the lock; the add screen under it stays.
        assertTrue(lock.isFinishing());
        assertFalse(add.isFinishing());
        // leaving the lock without the password closes the vault screen under it
        comeBack(30, add, lock);
        LockActivity again = launch(LockActivity.class, started(add, LockActivity.class));
        again.onBackPressed();
        idle();
        assertTrue(add.isFinishing());
    }

    /** The lock screen that the screen opened: the password typed, or left with back (null); then it closes. */
    private void unlock(Activity from, String password) {
        // A controller is used, rather than a plain launch, so the lock can be taken through
        // pause, stop and destroy before the caller checks the screen underneath.
        ActivityController<LockActivity> lock = controller(LockActivity.class, started(from, LockActivity.class));
        if (password == null) {
            lock.get().onBackPressed();
        } else {
            type(lock.get(), R.id.lock_password, password);
            click(lock.get().findViewById(R.id.lock_unlock));
        }
        // Both branches must end the lock screen: a correct password and a back press alike.
        assertTrue(lock.get().isFinishing());
        lock.pause().stop().destroy();
        // Idling runs what the lock's ending posted, such as finishing the screen below on back.
        idle();
    }

    /** Job 87: started again with the lock on, the vault tab asks first; cancelled, the first tab shows; unlocked, the vault stays open until the app is left. */
    @Test
    public void vaultTabAsksForThePasswordAfterARestart() throws ReflectiveOperationException {
        // Only the lock switch is turned on, so the lock time stays at whatever the settings hold.
        click(passwordSetFromTheTip().findViewById(R.id.security_lock));
        // The old PrivacyLock instance's callbacks are taken off the application, so that after
        // the restart only the new instance reacts to screens.
        app.unregisterActivityLifecycleCallbacks(PrivacyLock.getInstance());
        restart(PrivacyLock.class);
        // main is cleared so that vault() sets up a new main screen; the next line relies on main
        // being set again by then.
        main = null;
        vault();
        ViewPager pager = main.findViewById(R.id.main_pager);
        // Leaving the lock with back must leave the pager on its first page.
        unlock(main, null);
        assertEquals(0, pager.getCurrentItem());
        vault();
        // With the password, the pager goes to page 3, the vault tab.
        unlock(main, PASSWORD);
        assertEquals(3, pager.getCurrentItem());
        tab(0);
        vault();
        // Within the same stay in the app, going back to the vault asks nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // One second away is enough for the lock to ask again here.
        comeBack(1, main);
        unlock(main, PASSWORD);
    }

    /** Job 87: a private album left for the lock time asks again on return; left without the password, it closes. */
    @Test
    public void privateAlbumAsksAgainAfterTheLockTime() {
        SecuritySettingActivity security = passwordSetFromTheTip();
        // The lock is turned on without a lock time being chosen.
        click(security.findViewById(R.id.security_lock));
        security.onBackPressed();
        intoVault(main, "Secret", file("DCIM/Camera/a.jpg"));
        // Moving the picture into the vault runs in the background, so the test waits until the
        // album's row appears.
        waitFor(() -> text(vaultList(), "Secret") != null);
        tap(cell(vaultList(), "Secret"));
        AlbumPrivacyActivity album = launch(AlbumPrivacyActivity.class, started(main, AlbumPrivacyActivity.class));
        // One second away, with the album, main and settings screens all left, brings the lock
        // over the album.
        comeBack(1, album, main, security);
        unlock(album, null);
        assertTrue(album.isFinishing());
    }

    @Test
    public void noRelockWhileTheLockIsOff() {
        SecuritySettingActivity security = passwordSetFromTheTip();
        // The lock switch is never touched in this test, so the lock stays off.
        security.onBackPressed();
        tap(vault().findViewById(R.id.addPrivacy));
        AddPrivacyActivity add = launch(AddPrivacyActivity.class, started(main, AddPrivacyActivity.class));
        // Even zero seconds away must not start a lock screen while the lock is off.
        comeBack(0, add, main, security);
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void changingThePasswordNeedsTheCurrentOne() {
        SecuritySettingActivity security = passwordSetFromTheTip();
        click(security.findViewById(R.id.security_change_password));
        SetPasswordActivity change = launch(SetPasswordActivity.class, started(security, SetPasswordActivity.class));
        // The attempts are, in order: a wrong current password, a new password that differs from
        // its repeat, an empty new password, and a valid change to 1111.
        String[][] attempts = {{"0000", "1111", "1111"}, {PASSWORD, "1111", "2222"}, {PASSWORD, "", ""}, {PASSWORD, "1111", "1111"}};
        // The refusals are matched to the first three attempts by index; the fourth attempt has
        // none.
        int[] refusals = {R.string.dlg_wrong_password, R.string.dlg_password_mismatch, R.string.dlg_password_empty};
        for (int i = 0; i < attempts.length; i++) {
            type(change, R.id.set_password_current, attempts[i][0]);
            type(change, R.id.set_password_new, attempts[i][1]);
            type(change, R.id.set_password_repeat, attempts[i][2]);
            click(change.findViewById(R.id.set_password_save));
            // The screen finishes only when i equals refusals.length, that is, on the fourth
            // attempt (i = 3).
            assertEquals(i == refusals.length, change.isFinishing());
            if (i < refusals.length) {
                assertEquals(app.getString(refusals[i]), ShadowToast.getTextOfLatestToast());
            }
        }
        // Only the accepted attempt reaches the store, so the stored password becomes 1111.
        assertEquals("1111", SettingsStore.getInstance().getPassword());
    }
}
