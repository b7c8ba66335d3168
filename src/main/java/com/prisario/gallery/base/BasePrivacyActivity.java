/*
 * Sets what all vault screens share: privacy mode and the event bus are always on, and selection
 * handling is left to each screen.
 */
package com.prisario.gallery.base;

/**
 * Base of the vault screens: they work on private items and take their events from the bus.
 */
public abstract class BasePrivacyActivity extends BasePreviewActivity {

    protected boolean isPrivacyMode() {
        return true;
    }

    /**
     * Lets go of the screen's selection; screens with one override it.
     */
    public void resetSelection() {
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }
}
