/*
 * Holds only a constant table of string resources for the lock delay choices; the class cannot be
 * instantiated.
 */
package com.prisario.gallery.module.video.play.view;

import com.prisario.gallery.R;

public final class VideoOverlayView {
    /**
     * Names of the vault's lock delays, indexed by PrivacyLock.getLockTimeIndex().
     */
    public static final int[] LOCK_TIME_NAMES = {R.string.dlg_lock_immediately, R.string.dlg_lock_30_seconds,
            R.string.dlg_lock_1_minute, R.string.dlg_lock_5_minutes};

    /**
     * The private constructor keeps the class a plain holder for the constant.
     */
    private VideoOverlayView() {
    }
}
