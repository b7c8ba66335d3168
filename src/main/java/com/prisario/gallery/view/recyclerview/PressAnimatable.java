/*
 * Two calls a screen makes on a view holder: one plays its press animation and the other puts it
 * back.
 */
package com.prisario.gallery.view.recyclerview;

/**
 * A view holder that can show it is picked (played and reset by its screen).
 */
public interface PressAnimatable {
    void playPressAnimation();

    void resetAnimation();
}
