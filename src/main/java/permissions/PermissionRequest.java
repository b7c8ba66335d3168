/*
 * An immutable bundle of what PermissionUtils.request needs, built through the nested Builder.
 * Activity, request code and permissions are required by the Builder's constructor; only the
 * dialog params are optional. The fields are package-private, so PermissionUtils reads them
 * directly without getters.
 */
package permissions;

import android.app.Activity;

import app.commondialog.CommonDialog;

/**
 * A runtime permission request; see {@link PermissionUtils#request}.
 */
public class PermissionRequest {
    final Activity activity;
    final int requestCode;
    /**
     * The array is kept as passed, not copied, so changing it afterwards changes the request.
     */
    final String[] permissions;
    /** Looks of the rationale dialog; null asks without one. */
    final CommonDialog.Params dialogParams;

    private PermissionRequest(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        permissions = builder.permissions;
        dialogParams = builder.dialogParams;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private CommonDialog.Params dialogParams;

        public Builder(Activity activity, int requestCode, String[] permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder setDialogParams(CommonDialog.Params dialogParams) {
            this.dialogParams = dialogParams;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
