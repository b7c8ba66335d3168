/*
 * Shows a single-action menu with a fixed title and message, an OK button relabelled with the
 * action text, and a Cancel button. OK dismisses the dialog and then passes its click to the
 * callback given at construction; Cancel only dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.resources.LayoutRes;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;

import base.BaseDialog;

public class MoreMenuDialog extends BaseDialog {

    private final View.OnClickListener callback;

    public MoreMenuDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.callback = listener;
    }

    @Override
    protected View createContentView() {
        View rootView = LayoutInflater.from(context).inflate(LayoutRes.dialog_more_menu, null);

        ((TextView) rootView.findViewById(ResourceIds2.dialog_title)).setText(ResourceIds3.more_menu_action);
        ((TextView) rootView.findViewById(ResourceIds2.dialog_message)).setText(context.getString(ResourceIds3.more_menu_message));

        // The OK button is reused as the action button, and its label is replaced with the same
        // string resource used for the title.
        TextView moveOutButton = rootView.findViewById(ResourceIds2.dialog_button_ok);
        moveOutButton.setText(ResourceIds3.more_menu_action);
        moveOutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                // A null callback leaves OK closing the dialog with no further effect.
                if (callback != null) {
                    callback.onClick(v);
                }
            }
        });

        rootView.findViewById(ResourceIds2.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }
}
