/*
 * Gets the current video from the shared PlayerManager instance rather than from any screen's own
 * state.
 */
package app.gallery.action;

import com.prisario.gallery.entity.ImageEntity;

import player.PlayerManager;

public class ActionHelper {
    /**
     * The video the player shows now, or null when nothing was played.
     */
    public static ImageEntity getCurrent() {
        return PlayerManager.getInstance().getCurrentVideo();
    }
}
