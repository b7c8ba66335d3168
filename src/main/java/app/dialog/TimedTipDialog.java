/*
 * Shows a full-width tip that closes itself after three seconds. show posts dismissRunnable on the
 * content view, and the dismiss listener removes it so a dialog closed earlier gets no late
 * callback. The action button dismisses and then either opens SettingsLinkDialog, when privacy is
 * enabled, or has DialogStyle open the privacy screen.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import app.gallery.action.AlbumCategory;

import app.resources.LayoutRes;
import app.resources.ViewIds;

import base.BaseDialog;

import com.prisario.gallery.base.BaseActivity;

public class TimedTipDialog extends BaseDialog {
    private final Runnable dismissRunnable;

    public TimedTipDialog(Context context) {
        super(context);
        // A single runnable instance is kept so removeCallbacks can match the exact one that was
        // posted.
        this.dismissRunnable = () -> dismissSafely();
    }

    private void cancelDismissCallback(DialogInterface dialog) {
        if (this.contentView != null) {
            contentView.removeCallbacks(dismissRunnable);
        }
    }

    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onActionClick(View view) {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AlbumCategory.privacyEnabled) {
            new SettingsLinkDialog(context)
                    .show();
        } else {
            // The cast requires the context to be a BaseActivity; any other context throws
            // ClassCastException here.
            DialogStyle.openPrivacyPolicy((BaseActivity) context);
        }
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialogTimedTip, null);
        view.findViewById(ViewIds.tipAction).setOnClickListener(this::onActionClick);
        setOnDismissListener(this::cancelDismissCallback);
        return view;
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    public void show() {
        super.show();
        // closes itself after three seconds
        if (contentView != null) {
            // Posted only when the content view exists, and removed again by cancelDismissCallback
            // on dismissal.
            contentView.postDelayed(dismissRunnable, 3000L);
        }
    }
}
