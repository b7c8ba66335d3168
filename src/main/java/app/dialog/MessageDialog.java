/*
 * A dialog with an optional title and message and confirm/cancel buttons. The constructors chain
 * to the five-argument one, with title null and singleButton false by default; the two-argument
 * form also leaves the message null. A null or empty title or message leaves the layout's own text
 * in place. Confirm dismisses and then calls the listener; cancel only dismisses.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.resources.LayoutRes;
import app.resources.ViewIds;

import base.BaseDialog;

public class MessageDialog extends BaseDialog {

    private final View.OnClickListener clickListener;
    private final String title;
    private final String message;
    private final boolean singleButton;

    public MessageDialog(Context context, View.OnClickListener clickListener) {
        this(context, null, clickListener);
    }

    public MessageDialog(Context context, String msg, View.OnClickListener listener) {
        this(context, null, msg, listener);
    }

    public MessageDialog(Context context, String title, String message, View.OnClickListener clickListener) {
        this(context, title, message, false, clickListener);
    }

    public MessageDialog(Context context, String title, String message, boolean singleButton, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        this.title = title;
        this.message = message;
        this.singleButton = singleButton;
    }


    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialogMessage, null);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(ViewIds.dialogTitle)).setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(ViewIds.dialogMessage)).setText(message);
        }
        TextView positive = view.findViewById(ViewIds.dialogConfirm);
        TextView negate = view.findViewById(ViewIds.dialogCancel);
        // GONE hides cancel without keeping its space; its click listener is still attached below
        // but cannot be reached.
        if (singleButton) {
            negate.setVisibility(View.GONE);
        }
        positive.setOnClickListener(this::onConfirmClick);
        negate.setOnClickListener(this::onCancelClick);
        return view;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onConfirmClick(View v) {
        dismiss();
        // The listener receives the confirm button view.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
