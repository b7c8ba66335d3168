/*
 * Starts from the slide mode stored in SettingsStore and marks it when the content view is built.
 * Each option tap moves the mark without saving anything. Only confirm writes the index back and
 * passes the matching display name to ThemeListener. Cancel dismisses and leaves the stored mode
 * unchanged.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.gallery.action.SettingsStore;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import base.BaseDialog;

import slide.SlidePanelController;

/**
 * Picker with four options that saves the slide mode. selectedIndex 0..3 maps to the four check
 * views and indexes SLIDE_MODE_NAMES.
 */
public class ThemeColorDialog2 extends BaseDialog implements View.OnClickListener {
    private final ThemeListener listener;
    /**
     * Read in the constructor; a stored value outside 0..3 matches no case in updateSelection, so
     * no check view starts selected.
     */
    private int selectedIndex;
    private ColorImageView colorOne, colorTwo, colorThree, colorFour;

    public ThemeColorDialog2(Context context, ThemeListener listener) {
        super(context);
        this.listener = listener;
        this.selectedIndex = SettingsStore.getInstance().getSlideMode();
    }

    /**
     * All four marks are cleared before one is set, so exactly one shows for 0..3. Example:
     * selectedIndex 1 ends with only colorTwo selected.
     */
    private void updateSelection() {
        clearSelection();
        ColorImageView selectedView = null;
        switch (selectedIndex) {
            case 0:
                selectedView = colorOne;
                break;
            case 1:
                selectedView = colorTwo;
                break;
            case 2:
                selectedView = colorThree;
                break;
            case 3:
                selectedView = colorFour;
                break;
        }
        if (selectedView != null) selectedView.setSelected(true);
    }

    private void clearSelection() {
        colorOne.setSelected(false);
        colorTwo.setSelected(false);
        colorThree.setSelected(false);
        colorFour.setSelected(false);
    }

    @Override
    protected View createContentView() {
        View inflated = LayoutInflater.from(context).inflate(LayoutRes.dialog_slide_mode, null);
        inflated.findViewById(ResourceIds2.slide_mode_item_one).setOnClickListener(this);
        inflated.findViewById(ResourceIds2.slide_mode_item_two).setOnClickListener(this);
        inflated.findViewById(ResourceIds2.slide_mode_item_three).setOnClickListener(this);
        inflated.findViewById(ResourceIds2.slide_mode_item_four).setOnClickListener(this);

        inflated.findViewById(ResourceIds2.dialog_confirm).setOnClickListener(this);
        inflated.findViewById(ResourceIds2.dialog_cancel).setOnClickListener(this);

        this.colorOne = inflated.findViewById(ResourceIds2.slide_mode_check_one);
        this.colorTwo = inflated.findViewById(ResourceIds2.slide_mode_check_two);
        this.colorThree = inflated.findViewById(ResourceIds2.slide_mode_check_three);
        this.colorFour = inflated.findViewById(ResourceIds2.slide_mode_check_four);

        // This call must come after the four check views are looked up; before that,
        // clearSelection would dereference null fields.
        updateSelection();
        return inflated;
    }

    @Override
    public void onClick(View v) {
        // Option taps only change selectedIndex and fall through to updateSelection. Confirm and
        // cancel return early, so the marks are not redrawn for a closing dialog.
        int viewId = v.getId();
        if (viewId == ResourceIds2.slide_mode_item_one) {
            selectedIndex = 0;
        } else if (viewId == ResourceIds2.slide_mode_item_two) {
            selectedIndex = 1;
        } else if (viewId == ResourceIds2.slide_mode_item_three) {
            selectedIndex = 2;
        } else if (viewId == ResourceIds2.slide_mode_item_four) {
            selectedIndex = 3;
        } else if (viewId == ResourceIds2.dialog_confirm) {
            // The listener receives the display name at the same index, so SLIDE_MODE_NAMES needs at
            // least four entries.
            SettingsStore.getInstance().setSlideMode(selectedIndex);
            // The mode is saved even when no listener is set; a null listener only skips the
            // callback.
            if (listener != null)
                listener.onThemeSelected(context.getString(SlidePanelController.SLIDE_MODE_NAMES[selectedIndex]));
            dismiss();
            return;
        } else {
            // Any view id other than cancel returns with no change to the selection or to the
            // dialog.
            if (viewId == ResourceIds2.dialog_cancel) {
                dismiss();
            }
            return;
        }
        // Example: tapping item three sets selectedIndex 2, and this marks only colorThree;
        // nothing is saved until confirm.
        updateSelection();
    }

    public interface ThemeListener {
        void onThemeSelected(String theme);
    }
}
