/*
 * Lets the user choose between the day and month date views. mode holds the pending choice and
 * starts from AlbumCategory.dateViewType each time the content is built. Tapping either item
 * changes only mode and the two selection images. Positive commits a change: it updates the global
 * AlbumCategory fields, persists them through SettingsStore, then posts DateViewChangeEvent
 * followed by ColumnsChangeEvent. Negative or a touch outside closes without saving.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.gallery.action.AlbumCategory;
import app.gallery.action.SettingsStore;

import app.resources.LayoutRes;
import app.resources.ViewIds;

import base.BaseDialog;

import event.ColumnsChangeEvent;
import event.DateViewChangeEvent;
import event.EventBus;

import theme.ConfigHolder;

public class DisplayModeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * These are assigned in createContentView, so updateSelection must not run before the content
     * is built.
     */
    private ImageView firstModeImage;
    private ImageView secondModeImage;
    private int mode;

    public DisplayModeDialog(Context context) {
        super(context);
    }

    /**
     * At most one image is selected; a mode equal to neither constant leaves both unselected.
     */
    private void updateSelection() {
        firstModeImage.setSelected(mode == AlbumCategory.DATE_VIEW_DAY);
        secondModeImage.setSelected(mode == AlbumCategory.DATE_VIEW_MONTH);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // The background follows the dark flag of the current theme.
        return DialogStyle.getButtonBackground(ConfigHolder.getInstance().getTheme().isDarkTheme());
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialogDisplayMode, null);
        view.findViewById(ViewIds.modeFirstItem).setOnClickListener(this);
        view.findViewById(ViewIds.modeSecondItem).setOnClickListener(this);
        view.findViewById(ViewIds.dialogPositive).setOnClickListener(this);
        view.findViewById(ViewIds.dialogNegative).setOnClickListener(this);
        firstModeImage = view.findViewById(ViewIds.modeFirstImage);
        secondModeImage = view.findViewById(ViewIds.modeSecondImage);
        // The global is read at build time, so reopening the dialog shows the last committed mode.
        mode = AlbumCategory.dateViewType;
        updateSelection();
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.modeFirstItem) {
            mode = AlbumCategory.DATE_VIEW_DAY;
        } else if (id == ViewIds.modeSecondItem) {
            mode = AlbumCategory.DATE_VIEW_MONTH;
        } else if (id == ViewIds.dialogPositive) {
            // When the mode is unchanged, nothing is saved and no event is posted; the dialog just
            // closes.
            if (mode != AlbumCategory.dateViewType) {
                AlbumCategory.dateViewType = mode;
                SettingsStore.getInstance().setDateViewType(AlbumCategory.dateViewType);
                EventBus.getInstance().post(new DateViewChangeEvent());
                // The day view restores the stored image column and sets the auto column to 0. The
                // other mode fixes both at 5.
                if (mode == AlbumCategory.DATE_VIEW_DAY) {
                    AlbumCategory.imageColumns = SettingsStore.getInstance().getImageColumn();
                    SettingsStore.getInstance().setImageAutoColumn(0);
                } else {
                    AlbumCategory.imageColumns = 5;
                    SettingsStore.getInstance().setImageAutoColumn(5);
                }
                // Posted after imageColumns has been updated, so its listeners read the new column
                // count.
                EventBus.getInstance().post(new ColumnsChangeEvent());
            }
            dismiss();
            return;
        } else if (id == ViewIds.dialogNegative) {
            dismiss();
            return;
        } else {
            return;
        }
        // Reached only from the two mode items, because every other branch returns first.
        updateSelection();
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return true;
    }
}
