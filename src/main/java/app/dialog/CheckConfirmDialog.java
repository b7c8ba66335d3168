/*
 * Shows a confirmation that states how many items and which path are affected, with a checkbox the
 * user can toggle before confirming. createContentView fills the texts from string resources,
 * picking singular or plural wording by count, and wires three clicks. The checkbox click swaps
 * the count text between its checked and unchecked wording. Confirm dismisses and then reports the
 * checkbox state to the CheckListener, while cancel only dismisses, so the listener hears nothing.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import base.BaseDialog;

import com.prisario.gallery.module.theme.view.ColorImageView;

public class CheckConfirmDialog extends BaseDialog {
    private final int count;
    private final String path;
    private final CheckListener callback;

    public CheckConfirmDialog(Context context, int count, String path, CheckListener callback) {
        super(context);
        this.count = count;
        this.path = path;
        this.callback = callback;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(this.context).inflate(LayoutRes.dialogCheckConfirm, null);
        TextView textCount = contentView.findViewById(ViewIds.confirmCountText);
        TextView textPath = contentView.findViewById(ViewIds.confirmPathText);
        ((TextView) contentView.findViewById(ViewIds.confirmCheckText)).setText(this.context.getString(StringIds.confirmCheckLabel));
        // A count above 1 picks the plural string, so 0 and 1 both read as singular; for example,
        // 3 gives confirmCountPlural filled with 3.
        int value = this.count > 1 ? StringIds.confirmCountPlural : StringIds.confirmCount;
        textCount.setText(this.context.getString(value, count));
        textPath.setText(this.context.getString(StringIds.confirmPath, path));
        ColorImageView checkBox = contentView.findViewById(ViewIds.confirmCheckImage);
        // The box starts unselected and unthemed, which matches the unchecked count text set just
        // above.
        checkBox.setThemed(false);
        checkBox.setOnClickListener(v -> {
            // The view's own selected flag is the only record of the checked state; no field keeps
            // it.
            boolean checked = !checkBox.isSelected();
            checkBox.setSelected(checked);
            checkBox.setThemed(checked);
            if (checked) {
                textCount.setText(this.context.getString(count > 1 ? StringIds.confirmCountCheckedPlural : StringIds.confirmCountChecked, count));
            } else {
                textCount.setText(this.context.getString(count > 1 ? StringIds.confirmCountPlural : StringIds.confirmCount, count));
            }
        });
        contentView.findViewById(ViewIds.dialogConfirm).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                // isSelected is read at click time, so the value is the state left by the last
                // toggle.
                callback.onChecked(checkBox.isSelected());
            }
        });
        contentView.findViewById(ViewIds.dialogCancel).setOnClickListener(v -> dismiss());
        return contentView;
    }

    public interface CheckListener {
        void onChecked(boolean check);
    }
}
