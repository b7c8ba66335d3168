/*
 * One shared holder for the player. The list screen calls play with its items; the player screen
 * reads the current video and its start position, registers its control through setPlayer and
 * calls next to advance. Only the list's videos are kept, in list order, so next skips images.
 * Only playMode is observable, as LiveData.
 */
package player;

import android.widget.MediaController;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app player's state: the videos of the list it was opened from, the current one, where to
 * start it, and the play mode. The player screen registers its playback control here.
 */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();

    /**
     * 2 keeps the preview from starting videos on its own.
     */
    private final MutableLiveData<Integer> playMode = new MutableLiveData<>(0);
    /**
     * Searched with indexOf, so ImageEntity.equals decides which held video is the current one.
     */
    private final List<ImageEntity> videos = new ArrayList<>();
    private ImageEntity currentVideo;
    private int startPosition;
    private MediaController.MediaPlayerControl player;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public LiveData<Integer> getPlayMode() {
        return playMode;
    }

    /**
     * Keeps the list's videos and makes video current, to be started at position (ms).
     */
    public void play(List<ImageEntity> list, ImageEntity video, int position) {
        // Cleared first, so videos from an earlier play call never mix in.
        videos.clear();
        for (ImageEntity entity : list) {
            if (entity.isVideo()) {
                videos.add(entity);
            }
        }
        currentVideo = video;
        startPosition = position;
    }

    public ImageEntity getCurrentVideo() {
        return currentVideo;
    }

    public int getStartPosition() {
        return startPosition;
    }

    /**
     * Moves on to the list's next video, from its start; false at the end of the list.
     */
    public boolean next() {
        // -1 when the current video is not among the kept ones, such as an image or null, and then
        // there is no next.
        int index = videos.indexOf(currentVideo);
        if (index < 0 || index + 1 >= videos.size()) {
            return false;
        }
        currentVideo = videos.get(index + 1);
        startPosition = 0;
        return true;
    }

    public void setPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    public void resume() {
        if (player != null) {
            // Does nothing until the player screen has registered its control.
            player.start();
        }
    }

    /**
     * Takes the changed copy of a video (for example with a new subtitle) in place of the one held.
     */
    public void updateMedia(ImageEntity entity) {
        int index = videos.indexOf(entity);
        if (index >= 0) {
            videos.set(index, entity);
        }
        // Checked on its own, because the current video may equal the entity even when it is not
        // in the list.
        if (entity.equals(currentVideo)) {
            currentVideo = entity;
        }
    }
}
