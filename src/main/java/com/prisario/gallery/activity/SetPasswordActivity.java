/*
 * Sets or changes the vault password in SettingsStore. The current-password field only shows when
 * a password already exists, and save checks it, then requires a non-empty new password typed the
 * same twice before storing it. A saved password clears AlbumCategory.showPasswordTip and posts a
 * SecuritySetEvent before closing.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.ToastUtil;
import app.gallery.action.AlbumCategory;
import app.gallery.action.SettingsStore;
import app.gallery.event.SecuritySetEvent;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;

import event.EventBus;

/**
 * Sets the vault password. Changing one takes the current password first. The screen that opened
 * this one resumes its pending vault move in its onResume.
 */
public class SetPasswordActivity extends BaseActivity {
    private EditText currentInput;
    private EditText newInput;
    private EditText repeatInput;

    public static void open(BaseActivity activity) {
        activity.startActivity(new Intent(activity, SetPasswordActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void initContentView(View view, Bundle savedInstanceState) {
        super.initContentView(view, savedInstanceState);
        currentInput = view.findViewById(R.id.set_password_current);
        newInput = view.findViewById(R.id.set_password_new);
        repeatInput = view.findViewById(R.id.set_password_repeat);
        // With no stored password the check in save is skipped as well, so the hidden field is
        // never compared.
        currentInput.setVisibility(TextUtils.isEmpty(SettingsStore.getInstance().getPassword()) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.set_password_save).setOnClickListener(v -> save());
    }

    private void save() {
        String current = SettingsStore.getInstance().getPassword();
        // E.g. stored "1234" and typed "1243" stops here with the wrong-password toast.
        if (!TextUtils.isEmpty(current) && !current.equals(currentInput.getText().toString())) {
            ToastUtil.show(this, R.string.dlg_wrong_password);
            return;
        }
        String password = newInput.getText().toString();
        // Checks run in order, current password, then empty, then mismatch; each failure shows one
        // toast and returns without saving.
        if (password.isEmpty()) {
            ToastUtil.show(this, R.string.dlg_password_empty);
            return;
        }
        if (!password.equals(repeatInput.getText().toString())) {
            ToastUtil.show(this, R.string.dlg_password_mismatch);
            return;
        }
        SettingsStore.getInstance().setPassword(password);
        AlbumCategory.showPasswordTip = false;
        EventBus.getInstance().post(new SecuritySetEvent());
        ToastUtil.show(this, R.string.dlg_password_saved);
        finish();
    }
}
