/*
 * Shows a two-button confirmation whose header background, title and message come from one of two
 * resource sets, chosen by the destructive flag given at construction. BaseDialog asks
 * createContentView for the view. Pressing OK dismisses the dialog and then forwards the click to
 * the listener, while Cancel only dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;

import base.BaseDialog;

public class ConfirmDialog extends BaseDialog {
    private final View.OnClickListener confirmListener;
    private final boolean isDestructive;

    public ConfirmDialog(Context context, boolean destructive, View.OnClickListener listener) {
        super(context);
        isDestructive = destructive;
        confirmListener = listener;
    }

    /**
     * Dismisses before calling the listener, so the dialog is already closing when the caller acts
     * on the confirmation. A null listener makes OK behave like Cancel.
     */
    private void onConfirm(View view) {
        dismiss();
        if (confirmListener != null) {
            confirmListener.onClick(view);
        }
    }

    private void onCancel(View view) {
        dismiss();
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent, so layout parameters on the layout's root element are not
        // applied here.
        View rootView = LayoutInflater.from(context).inflate(LayoutRes.dialog_confirm, null);

        View header = rootView.findViewById(ResourceIds2.dialog_header);
        TextView title = rootView.findViewById(ResourceIds2.dialog_title);
        TextView body = rootView.findViewById(ResourceIds2.dialog_message);

        // The flag only picks resources; both branches set the same three views, so the layout
        // must contain all of them.
        if (isDestructive) {
            header.setBackgroundResource(ResourceIds.confirm_header_destructive);
            title.setText(context.getString(ResourceIds3.confirm_destructive_title));
            body.setText(context.getString(ResourceIds3.confirm_destructive_message));
        } else {
            header.setBackgroundResource(ResourceIds.confirm_header_normal);
            title.setText(context.getString(ResourceIds3.confirm_title));
            body.setText(context.getString(ResourceIds3.confirm_message));
        }

        rootView.findViewById(ResourceIds2.dialog_button_ok).setOnClickListener(v -> onConfirm(v));
        rootView.findViewById(ResourceIds2.dialog_button_cancel).setOnClickListener(v -> onCancel(v));
        return rootView;
    }
}
