/*
 * Lets the user choose a grid column count from 2 to 5: for albums when mode is 0, where 5 is
 * hidden, and for images otherwise. The pending choice lives in selectedValue. createContentView
 * seeds it from the matching AlbumCategory field, each option click overwrites it, and
 * updateSelection redraws the marks. OK writes a changed value to AlbumCategory, persists it
 * through SettingsStore and posts the matching change event; Cancel discards it.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.gallery.action.AlbumCategory;
import app.gallery.action.SettingsStore;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;

import base.BaseDialog;

import event.AlbumColumnsChangeEvent;
import event.ColumnsChangeEvent;
import event.EventBus;

import theme.ConfigHolder;

public class SlideIntervalDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 0 selects album columns; any other value selects image columns.
     */
    private final int mode;
    private ImageView option2, option3, option4, option5;
    /**
     * Working value, committed only on OK; updateSelection marks nothing when it is outside 2..5.
     */
    private int selectedValue;

    public SlideIntervalDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    /**
     * Clears all four marks first so at most one option shows as chosen. Needs the image fields
     * that createContentView assigns.
     */
    private void updateSelection() {
        option2.setSelected(false);
        option3.setSelected(false);
        option4.setSelected(false);
        option5.setSelected(false);
        switch (selectedValue) {
            case 2: option2.setSelected(true); break;
            case 3: option3.setSelected(true); break;
            case 4: option4.setSelected(true); break;
            case 5: option5.setSelected(true); break;
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DialogStyle.getButtonBackground(!ConfigHolder.getInstance().getTheme().isLight());
    }

    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(context).inflate(LayoutRes.dialog_columns, null);
        // The initial pick comes from the live setting, so an album dialog with albumColumns 3
        // opens with option 3 marked.
        if (mode == 0) {
            selectedValue = AlbumCategory.albumColumns;
            // Only the row is hidden; its listener is still attached below, but a gone view
            // receives no taps.
            root.findViewById(ResourceIds2.column_5).setVisibility(View.GONE);
        } else {
            selectedValue = AlbumCategory.imageColumns;
        }

        root.findViewById(ResourceIds2.column_2).setOnClickListener(this);
        root.findViewById(ResourceIds2.column_3).setOnClickListener(this);
        root.findViewById(ResourceIds2.column_4).setOnClickListener(this);
        root.findViewById(ResourceIds2.column_5).setOnClickListener(this);
        root.findViewById(ResourceIds2.dialog_ok).setOnClickListener(this);
        root.findViewById(ResourceIds2.dialog_cancel).setOnClickListener(this);

        option2 = root.findViewById(ResourceIds2.column_2_image);
        option3 = root.findViewById(ResourceIds2.column_3_image);
        option4 = root.findViewById(ResourceIds2.column_4_image);
        option5 = root.findViewById(ResourceIds2.column_5_image);
        ((TextView) root.findViewById(ResourceIds2.column_2_text)).setText(context.getString(ResourceIds3.column_count_format, String.valueOf(2)));
        ((TextView) root.findViewById(ResourceIds2.column_3_text)).setText(context.getString(ResourceIds3.column_count_format, String.valueOf(3)));
        ((TextView) root.findViewById(ResourceIds2.column_4_text)).setText(context.getString(ResourceIds3.column_count_format, String.valueOf(4)));
        ((TextView) root.findViewById(ResourceIds2.column_5_text)).setText(context.getString(ResourceIds3.column_count_format, String.valueOf(5)));
        // Must come after the option images are assigned above, or updateSelection would
        // dereference null fields.
        updateSelection();
        return root;
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Option rows only update selectedValue and fall through to updateSelection. OK and Cancel
        // leave through the else branch and return before it.
        if (id == ResourceIds2.column_2) {
            selectedValue = 2;
        } else if (id == ResourceIds2.column_3) {
            selectedValue = 3;
        } else if (id == ResourceIds2.column_4) {
            selectedValue = 4;
        } else if (id == ResourceIds2.column_5) {
            selectedValue = 5;
        } else {
            if (id == ResourceIds2.dialog_ok) {
                if (mode == 0) {
                    // Writes and notifies only when the pick differs, so confirming an unchanged
                    // count stores nothing and posts no event. The static field is set before the
                    // event is posted.
                    if (selectedValue != AlbumCategory.albumColumns) {
                        AlbumCategory.albumColumns = selectedValue;
                        SettingsStore.getInstance().setAlbumColumn(selectedValue);
                        EventBus.getInstance().post(new AlbumColumnsChangeEvent());
                    }
                } else if (selectedValue != AlbumCategory.imageColumns) {
                    AlbumCategory.imageColumns = selectedValue;
                    SettingsStore.getInstance().setImageColumn(selectedValue);
                    EventBus.getInstance().post(new ColumnsChangeEvent());
                }
            } else if (id != ResourceIds2.dialog_cancel) return;
            dismiss();
            return;
        }
        updateSelection();
    }
}
