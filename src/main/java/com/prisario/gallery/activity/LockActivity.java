/*
 * Compares the typed text with the stored password. A match clears PrivacyLock's locked state and
 * finishes; a miss empties the field and shows a toast. Back posts a cancel event before the
 * screen closes.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.ToastUtil;
import app.gallery.action.SettingsStore;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;

import event.CancelLockEvent;
import event.EventBus;

import helper.PrivacyLock;

/**
 * Asks for the vault password after the vault relocked. The right password closes this screen
 * over the vault; leaving without it posts CancelLockEvent, and the vault screens close.
 */
public class LockActivity extends BaseActivity {
    private EditText passwordInput;

    public static void launch(BaseActivity activity) {
        activity.startActivity(new Intent(activity, LockActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock;
    }

    @Override
    protected void initContentView(View view, Bundle savedInstanceState) {
        super.initContentView(view, savedInstanceState);
        passwordInput = view.findViewById(R.id.lock_password);
        view.findViewById(R.id.lock_unlock).setOnClickListener(v -> unlock());
    }

    private void unlock() {
        // The comparison is exact and case-sensitive, with no trimming.
        if (passwordInput.getText().toString().equals(SettingsStore.getInstance().getPassword())) {
            // The lock is cleared before finish, so the screen underneath finds it unlocked when
            // it resumes.
            PrivacyLock.getInstance().setLocked(false);
            finish();
        } else {
            passwordInput.setText("");
            ToastUtil.show(this, R.string.dlg_wrong_password);
        }
    }

    @Override
    public void onBackPressed() {
        // Posted before super closes this screen; the vault screens that subscribe then close or
        // switch tab.
        EventBus.getInstance().post(new CancelLockEvent());
        super.onBackPressed();
    }
}
