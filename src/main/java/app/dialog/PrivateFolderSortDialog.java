/*
 * Dialog for the private-folder sort mode and its direction. createContentView loads the saved
 * mode and reverse flag from SettingsStore and draws them with updateSelection, and each option
 * click changes only these local copies and redraws. OK compares the local values with the store,
 * writes only what differs and posts one SortChangeEvent if anything changed, while cancel
 * discards the local copies.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.gallery.action.SettingsStore;

import app.resources.LayoutRes;
import app.resources.ViewIds;

import base.BaseDialog;

import event.EventBus;
import event.SortChangeEvent;

import theme.ConfigHolder;

public class PrivateFolderSortDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Mode numbers map to the rows out of order: 3 is the first row, followed by 1, 2 and 4.
     */
    private int selectedMode;
    private boolean reversed;
    private ImageView option1View;
    private ImageView option2View;
    private ImageView option3View;
    private ImageView option4View;
    private ImageView reverseOffView;
    private ImageView reverseOnView;
    private View decreaseView;
    private View increaseView;

    public PrivateFolderSortDialog(Context context) {
        super(context);
    }

    /**
     * Clears the four mode marks and sets one from selectedMode, so a mode outside 1-4 leaves none
     * marked; exactly one of the two direction marks always reflects reversed.
     */
    private void updateSelection() {
        option1View.setSelected(false);
        option2View.setSelected(false);
        option3View.setSelected(false);
        option4View.setSelected(false);
        reverseOffView.setSelected(!reversed);
        reverseOnView.setSelected(reversed);
        switch (selectedMode) {
            case 3:
                option1View.setSelected(true);
                break;
            case 1:
                option2View.setSelected(true);
                break;
            case 2:
                option3View.setSelected(true);
                break;
            case 4:
                option4View.setSelected(true);
                break;
        }

        // Mode 4 has no direction
        boolean modeValid = selectedMode != 4;
        // The reversed flag is kept and saved even while mode 4 greys out the direction buttons,
        // so picking another mode shows the earlier direction again.
        decreaseView.setEnabled(modeValid);
        decreaseView.setAlpha(modeValid ? 1.0F : 0.3F);
        increaseView.setEnabled(modeValid);
        increaseView.setAlpha(modeValid ? 1.0F : 0.3F);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DialogStyle.createBackground(ConfigHolder.getInstance().getTheme().getDialogColor());
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialog_private_folder_sort, null);
        // Read before updateSelection below, which draws entirely from these fields.
        this.selectedMode = SettingsStore.getInstance().getPrivateFolderSortType();
        this.reversed = SettingsStore.getInstance().isPrivacyFolderSortReverse();

        view.findViewById(ViewIds.folder_sort_type_3).setOnClickListener(this);
        view.findViewById(ViewIds.sort_type_1).setOnClickListener(this);
        view.findViewById(ViewIds.sort_type_2).setOnClickListener(this);
        view.findViewById(ViewIds.sort_type_4).setOnClickListener(this);
        this.decreaseView = view.findViewById(ViewIds.sort_order_normal);
        this.decreaseView.setOnClickListener(this);
        this.increaseView = view.findViewById(ViewIds.sort_order_reverse);
        this.increaseView.setOnClickListener(this);
        view.findViewById(ViewIds.dialog_ok).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_cancel).setOnClickListener(this);

        this.option1View = view.findViewById(ViewIds.folder_sort_type_3_check);
        this.option2View = view.findViewById(ViewIds.sort_type_1_check);
        this.option3View = view.findViewById(ViewIds.sort_type_2_check);
        this.option4View = view.findViewById(ViewIds.sort_type_4_check);
        this.reverseOffView = view.findViewById(ViewIds.sort_order_normal_check);
        this.reverseOnView = view.findViewById(ViewIds.sort_order_reverse_check);
        updateSelection();
        return view;
    }

    @Override
    protected int getDialogWidth() {
        return DialogStyle.getDialogWidth();
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.folder_sort_type_3) {
            this.selectedMode = 3;
        } else if (id == ViewIds.sort_type_1) {
            this.selectedMode = 1;
        } else if (id == ViewIds.sort_type_2) {
            this.selectedMode = 2;
        } else if (id == ViewIds.sort_type_4) {
            this.selectedMode = 4;
        } else if (id == ViewIds.sort_order_normal) {
            this.reversed = false;
        } else if (id == ViewIds.sort_order_reverse) {
            this.reversed = true;
        } else if (id == ViewIds.dialog_ok) {
            // The mode is written directly, but the reverse flag can only be flipped through a
            // toggle call, so it is toggled only when the local value differs; e.g. stored false
            // and local true gives one toggle to true.
            boolean needUpdate = false;
            if (this.selectedMode != SettingsStore.getInstance().getPrivateFolderSortType()) {
                SettingsStore.getInstance().setPrivateFolderSortType(this.selectedMode);
                needUpdate = true;
            }
            if (this.reversed != SettingsStore.getInstance().isPrivacyFolderSortReverse()) {
                SettingsStore.getInstance().togglePrivacyFolderSortReverse();
                needUpdate = true;
            }
            if (needUpdate) {
                // A single event is posted even when both the mode and the direction changed.
                EventBus.getInstance().post(SortChangeEvent.create());
            }
            dismiss();
            return;
        } else if (id == ViewIds.dialog_cancel) {
            dismiss();
            return;
        } else {
            // Unknown ids return before the redraw, while mode and direction clicks fall through
            // to updateSelection.
            return;
        }
        updateSelection();
    }
}
