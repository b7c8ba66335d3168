/*
 * Asks the user to confirm an action on a list of entities and shows the list size. The wording
 * comes from one of four strings: media or plain, crossed with singular or plural. The constructor
 * captures the count and the media flag right away, so later changes to the list do not alter the
 * text. Confirm dismisses and then forwards the clicked view to the listener; cancel only
 * dismisses.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.gallery.action.AlbumCategory;

import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import base.BaseDialog;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import permission.PermissionHelper;

public class ItemCountDialog extends BaseDialog {

    private final View.OnClickListener listener;
    private final boolean hasImages;
    private final int count;

    public ItemCountDialog(Context context, List<ImageEntity> entities, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        // The size is read once here; createContentView uses this stored number.
        this.count = entities.size();
        this.hasImages = isMediaSupported(entities);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context)
                .inflate(LayoutRes.dialogItemCount, null);
        TextView textView = contentView.findViewById(ViewIds.dialogMessage);
        // plural is 1 only for counts above 1, so 0 and 1 take the singular string.
        int plural = count > 1 ? 1 : 0;
        // For example, hasImages true and count 3 give itemCountMediaPlural filled with 3;
        // hasImages false and count 1 give itemCount.
        String text = hasImages ? context.getString(plural != 0 ? StringIds.itemCountMediaPlural : StringIds.itemCountMedia, count) : context.getString(plural != 0 ? StringIds.itemCountPlural : StringIds.itemCount, count);
        textView.setText(text);
        contentView.findViewById(ViewIds.dialogConfirm).setOnClickListener(this::onConfirmClick);
        contentView.findViewById(ViewIds.dialogCancel).setOnClickListener(this::onCancelClick);
        return contentView;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onConfirmClick(View v) {
        dismiss();
        if (listener != null) {
            // The listener receives the confirm button itself, so it sees that button's id.
            listener.onClick(v);
        }
    }

    // without file access or with scan mode 0 every list counts; otherwise only a list led by a video or gif
    public boolean isMediaSupported(List<ImageEntity> entities) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !PermissionHelper.hasManageStoragePermission())
                || AlbumCategory.mediaScanMode == 0) {
            return true;
        } else {
            // Only the first entity is checked: a null or empty list, or one whose first item is
            // neither video nor gif, gives false.
            return !(entities == null
                    || entities.isEmpty()
                    || (!entities.get(0).isVideo()
                    && !entities.get(0).isGif()));
        }
    }
}
