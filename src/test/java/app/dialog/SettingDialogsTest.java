/*
 * Robolectric tests that tap rows of the settings screen, act in the dialog each row opens, and
 * check three things: whether the dialog stays open, the value saved in SettingsStore or
 * PrivacyLock, and the summary text on the row. The last test flips the day/night toggle while the
 * main screen is also open, then checks that both existing activity instances repaint their
 * windows and text in the night colours.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.GalleryTestCase;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.gallery.action.AlbumCategory;
import app.gallery.action.SettingsStore;
import helper.PrivacyLock;
import theme.ColorTheme;
import theme.ConfigHolder;

/** The dialogs and the day/night switch of the settings screen, from its rows (jobs 68-72, 88's theme). */
public class SettingDialogsTest extends GalleryTestCase {

    /** Taps a row and returns the dialog it opens. */
    private Dialog open(SettingActivity activity, int row) {
        // Asserting isShowing makes a row that opened no visible dialog fail here rather than
        // later.
        tap(activity.findViewById(row));
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void slideTimeKeepsItsBounds() {
        SettingActivity activity = launch(SettingActivity.class);
        Dialog dialog = open(activity, R.id.photo_count_layout);
        EditText input = dialog.findViewById(R.id.count_custom_input);
        // Zero is refused: pressing OK leaves the dialog open.
        input.setText("0");
        click(dialog.findViewById(R.id.dialog_ok));
        assertTrue(dialog.isShowing());
        // After "123" is typed the field holds "12", so the input is limited before OK is pressed;
        // that 12 is then saved and shown on the row.
        input.setText("123");
        assertEquals("12", input.getText().toString());
        click(dialog.findViewById(R.id.dialog_ok));

        assertFalse(dialog.isShowing());
        assertEquals(12, SettingsStore.getInstance().getSlideTime());
        assertTrue(text(activity, R.id.photo_count_text).contains("12"));
    }

    @Test
    public void trashRetentionRefusesAnEmptyCustomValue() {
        allFilesAccess();
        SettingActivity activity = launch(SettingActivity.class);
        Dialog dialog = open(activity, R.id.trash_time_layout);
        // Choosing the custom option and pressing OK while its field is still empty keeps the
        // dialog open and shows the invalid-input toast.
        click(dialog.findViewById(R.id.timer_custom));
        click(dialog.findViewById(R.id.dialog_ok));
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.timer_invalid_input), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.timer_custom_input)).setText("7");
        click(dialog.findViewById(R.id.dialog_ok));

        assertEquals(7, SettingsStore.getInstance().getTrashTime());
        // AlbumCategory.trashTime is updated as well, so code reading that static copy sees the
        // new value without calling AlbumCategory.init.
        assertEquals(7, AlbumCategory.trashTime);
        assertEquals(activity.getString(R.string.trash_time_days, "7"), text(activity, R.id.trash_time_text));
    }

    @Test
    public void lockDelayChoiceIsSaved() {
        SettingActivity activity = launch(SettingActivity.class);
        Dialog dialog = open(activity, R.id.lock_time_layout);
        // The third choice (index 2) is saved as index 2 and closes the dialog by itself, with no
        // OK button.
        click(((ViewGroup) dialog.findViewById(R.id.choice_group)).getChildAt(2));

        assertFalse(dialog.isShowing());
        assertEquals(2, PrivacyLock.getInstance().getLockTimeIndex());
        assertEquals(activity.getString(R.string.dlg_lock_1_minute), text(activity, R.id.lock_time_text));
    }

    @Test
    public void slideModeAndAnimationChoicesAreSaved() {
        SettingActivity activity = launch(SettingActivity.class);
        Dialog mode = open(activity, R.id.primary_option_layout);
        // The fourth mode item is saved as 3, so the saved mode is zero-based.
        click(mode.findViewById(R.id.slide_mode_item_four));
        click(mode.findViewById(R.id.dialog_confirm));
        Dialog animation = open(activity, R.id.secondary_option_layout);
        // Cancel drops the animation picked before it, so the saved type stays 0.
        click(animation.findViewById(R.id.anim_type_item_six));
        click(animation.findViewById(R.id.dialog_cancel));

        assertEquals(3, SettingsStore.getInstance().getSlideMode());
        assertEquals(activity.getString(R.string.dlg_slide_mode_4), text(activity, R.id.primary_option_text));
        assertEquals(0, SettingsStore.getInstance().getSlideAnimType());
    }

    @Test
    public void dayNightSwitchIsSavedAndEveryOpenScreenRepaints() {
        MainActivity main = launch(MainActivity.class);
        SettingActivity settings = launch(SettingActivity.class);
        ColorTheme night = (ColorTheme) ConfigHolder.getInstance().getThemeVariant().getNightTheme();
        // First checks that the main window does not already use the night colour, so the later
        // equality proves a repaint took place.
        assertNotEquals(night.getNavigationBarColor(), main.getWindow().getNavigationBarColor());
        tap(settings.findViewById(R.id.day_night_toggle));

        assertTrue(SettingsStore.getInstance().isDayNight());
        assertEquals(night.getNavigationBarColor(), main.getWindow().getNavigationBarColor());
        assertEquals(night.getNavigationBarColor(), settings.getWindow().getNavigationBarColor());
        assertEquals(night.getTextColor(), ((TextView) settings.findViewById(R.id.trash_time_text)).getCurrentTextColor());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0);
        // After the switch, the first tab label of the main screen is white.
        assertEquals(Color.WHITE, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
    }
}
