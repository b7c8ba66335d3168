/*
 * Shows and edits the vault's relock settings held by PrivacyLock and links to the password
 * screen. The toggle's selected state mirrors PrivacyLock.isEnabled and each tap writes the
 * flipped value straight back. The delay label is looked up in VideoOverlayView.LOCK_TIME_NAMES by
 * the stored index.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;

import dialog.ChoiceDialog;

import helper.PrivacyLock;

/**
 * The vault's security options: change the password, turn the relock on or off, and its delay.
 */
public class SecuritySettingActivity extends BaseActivity {
    private View lockToggle;
    private TextView lockTimeText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_setting;
    }

    @Override
    protected void initContentView(View view, Bundle savedInstanceState) {
        super.initContentView(view, savedInstanceState);
        lockToggle = view.findViewById(R.id.security_lock_toggle);
        lockTimeText = view.findViewById(R.id.security_lock_time_text);
        lockToggle.setSelected(PrivacyLock.getInstance().isEnabled());
        // The stored index must lie within LOCK_TIME_NAMES or this throws.
        lockTimeText.setText(VideoOverlayView.LOCK_TIME_NAMES[PrivacyLock.getInstance().getLockTimeIndex()]);
        view.findViewById(R.id.security_change_password).setOnClickListener(v -> SetPasswordActivity.open(this));
        view.findViewById(R.id.security_lock).setOnClickListener(v -> toggleLock());
        // ChoiceDialog gets setText as its callback, so the label shows whatever text the dialog
        // reports; this screen stores nothing for the choice.
        view.findViewById(R.id.security_lock_time).setOnClickListener(v -> new ChoiceDialog(this, lockTimeText::setText).show());
    }

    private void toggleLock() {
        // The view's selected state holds the current value, so it is flipped first and then
        // saved.
        boolean enabled = !lockToggle.isSelected();
        lockToggle.setSelected(enabled);
        PrivacyLock.getInstance().setEnabled(enabled);
    }
}
