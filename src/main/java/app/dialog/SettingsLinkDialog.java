/*
 * Offers a link to the settings screen: negative dismisses and then starts SettingActivity, while
 * positive only dismisses. The constructor is protected, so only this package or subclasses create
 * it, as TimedTipDialog does.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.resources.LayoutRes;
import app.resources.ViewIds;

import base.BaseDialog;

import com.prisario.gallery.activity.SettingActivity;

public class SettingsLinkDialog extends BaseDialog {

    protected SettingsLinkDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialogSettingsLink, null);
        view.findViewById(ViewIds.dialogNegative).setOnClickListener(v -> {
            dismiss();
            SettingActivity.start(context);
        });
        view.findViewById(ViewIds.dialogPositive).setOnClickListener(v -> dismiss());
        return view;
    }
}
