// Stand-in for the maker's permission library (com.lb.library.permission.SettingsDialog), which
// can't be had: the dialog shown after a permission was denied for good, leading to the app's page
// in the system settings.
package com.lb.library.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.prisario.gallery.R;

import app.commondialog.CommonDialog;
import permissions.PermissionUtils;

public class SettingsDialog {
    private final AlertDialog dialog;

    private SettingsDialog(Activity activity, CommonDialog.Params params, int requestCode) {
        dialog = PermissionUtils.createDialog(activity, params, R.string.permission_settings_message, R.string.permission_settings,
                (d, which) -> activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName())), requestCode),
                null);
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private CommonDialog.Params params;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setParams(CommonDialog.Params params) {
            this.params = params;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public SettingsDialog build() {
            return new SettingsDialog(activity, params != null ? params : CommonDialog.Params.create(activity), requestCode);
        }
    }
}
