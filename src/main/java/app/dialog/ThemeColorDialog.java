/*
 * Starts from the slide animation type stored in SettingsStore and marks it when the content view
 * is built. Each option tap moves the mark without saving anything. Only confirm writes the index
 * back and passes the matching display name to ThemeListener. Cancel dismisses and leaves the
 * stored value unchanged.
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
 * Picker with six options that saves the slide animation type. selectedIndex 0..5 maps to the six
 * check views and indexes SLIDE_ANIM_NAMES.
 */
public class ThemeColorDialog extends BaseDialog implements View.OnClickListener {
    private final ThemeListener listener;
    /**
     * Read in the constructor; a stored value outside 0..5 matches no case in updateSelection, so
     * no check view starts selected.
     */
    private int selectedIndex;
    private ColorImageView colorOne, colorTwo, colorThree, colorFour, colorFive, colorSix;

    public ThemeColorDialog(Context context, ThemeListener listener) {
        super(context);
        this.listener = listener;
        this.selectedIndex = SettingsStore.getInstance().getSlideAnimType();
    }

    /**
     * All six marks are cleared before one is set, so exactly one shows for 0..5. Example:
     * selectedIndex 2 ends with only colorThree selected.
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
            case 4:
                selectedView = colorFive;
                break;
            case 5:
                selectedView = colorSix;
                break;
        }
        if (selectedView != null) selectedView.setSelected(true);
    }

    private void clearSelection() {
        colorOne.setSelected(false);
        colorTwo.setSelected(false);
        colorThree.setSelected(false);
        colorFour.setSelected(false);
        colorFive.setSelected(false);
        colorSix.setSelected(false);
    }

    @Override
    protected View createContentView() {
        View inflated = LayoutInflater.from(context).inflate(LayoutRes.dialog_slide_anim, null);
        inflated.findViewById(ResourceIds2.anim_type_item_one).setOnClickListener(this);
        inflated.findViewById(ResourceIds2.anim_type_item_two).setOnClickListener(this);
        inflated.findViewById(ResourceIds2.anim_type_item_three).setOnClickListener(this);
        inflated.findViewById(ResourceIds2.anim_type_item_four).setOnClickListener(this);

        inflated.findViewById(ResourceIds2.anim_type_item_five).setOnClickListener(this);
        inflated.findViewById(ResourceIds2.anim_type_item_six).setOnClickListener(this);

        inflated.findViewById(ResourceIds2.dialog_confirm).setOnClickListener(this);
        inflated.findViewById(ResourceIds2.dialog_cancel).setOnClickListener(this);

        this.colorOne = inflated.findViewById(ResourceIds2.anim_type_check_one);
        this.colorTwo = inflated.findViewById(ResourceIds2.anim_type_check_two);
        this.colorThree = inflated.findViewById(ResourceIds2.anim_type_check_three);
        this.colorFour = inflated.findViewById(ResourceIds2.anim_type_check_four);
        this.colorFive = inflated.findViewById(ResourceIds2.anim_type_check_five);
        this.colorSix = inflated.findViewById(ResourceIds2.anim_type_check_six);

        // This call must come after the six check views are looked up; before that, clearSelection
        // would dereference null fields.
        updateSelection();
        return inflated;
    }

    @Override
    public void onClick(View v) {
        // Option taps only change selectedIndex and fall through to updateSelection. Confirm and
        // cancel return early, so the marks are not redrawn for a closing dialog.
        int viewId = v.getId();
        if (viewId == ResourceIds2.anim_type_item_one) {
            selectedIndex = 0;
        } else if (viewId == ResourceIds2.anim_type_item_two) {
            selectedIndex = 1;
        } else if (viewId == ResourceIds2.anim_type_item_three) {
            selectedIndex = 2;
        } else if (viewId == ResourceIds2.anim_type_item_four) {
            selectedIndex = 3;
        } else if (viewId == ResourceIds2.anim_type_item_five) {
            selectedIndex = 4;
        } else if (viewId == ResourceIds2.anim_type_item_six) {
            selectedIndex = 5;
        } else if (viewId == ResourceIds2.dialog_confirm) {
            // The listener receives the display name at the same index, so SLIDE_ANIM_NAMES needs at
            // least six entries.
            SettingsStore.getInstance().setSlideAnimType(selectedIndex);
            // The index is saved even when no listener is set; a null listener only skips the
            // callback.
            if (listener != null)
                listener.onThemeSelected(context.getString(SlidePanelController.SLIDE_ANIM_NAMES[selectedIndex]));
            // Dismisses after both the save and the callback.
            dismiss();
            return;
        } else {
            // Any other view id returns with no change to the selection or to the dialog.
            if (viewId == ResourceIds2.dialog_cancel) {
                dismiss();
            }
            return;
        }
        // Example: tapping item four sets selectedIndex 3, and this marks only colorFour; nothing
        // is saved until confirm.
        updateSelection();
    }

    public interface ThemeListener {
        void onThemeSelected(String theme);
    }
}
