/*
 * Plays videos around PlayerManager's shared state. The manager names the current video and its
 * start position, and the VideoView registered with it plays that video, moving to the next one
 * when playback completes. mediaPlayer is known only from onPrepared until the next playCurrent.
 * Subtitle attaching waits for it, so both the prepared callback and a subtitle download event can
 * trigger it.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

import app.ToastUtil;
import app.dialog.SubtitleSearchDialog;
import app.event.subtitle.SubtitleDownloadEvent;
import bus.Subscribe;
import player.PlayerManager;

/**
 * Plays PlayerManager's current video with the platform's VideoView, and the list's next video
 * after it, showing the video's SubRip subtitle file when it has one. The subtitle button pauses
 * and opens the subtitle search; a downloaded subtitle is attached at once.
 */
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_AUTO_PLAY = "auto_play";

    private VideoView videoView;
    private TextView subtitleView;
    /**
     * Null until the current video is prepared. It is cleared on each switch so that a subtitle is
     * never added to the previous video's player.
     */
    private MediaPlayer mediaPlayer;
    private boolean wasPlaying;

    /**
     * autoPlay starts the video as soon as it is ready; otherwise it waits for the controls.
     */
    public static void open(BaseActivity activity, boolean autoPlay) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected void initContentView(View view, Bundle savedInstanceState) {
        super.initContentView(view, savedInstanceState);
        videoView = findViewById(R.id.video_view);
        subtitleView = findViewById(R.id.video_subtitle_text);
        findViewById(R.id.video_back).setOnClickListener(this);
        findViewById(R.id.video_subtitle).setOnClickListener(this);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(this::onPrepared);
        videoView.setOnCompletionListener(mp -> playNext());
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the toast is the only notice.
        videoView.setOnErrorListener((mp, what, extra) -> onPlayError());
        // Handed to the manager here and taken back in onDestroy, so the manager holds no player
        // of a closed screen.
        PlayerManager.getInstance().setPlayer(videoView);
        playCurrent();
    }

    /**
     * Whether the video was playing when the subtitle search opened; the subtitle dialogs resume it
     * on close only then.
     */
    public boolean wasPlaying() {
        return wasPlaying;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_back) {
            finish();
        } else if (v.getId() == R.id.video_subtitle) {
            // Read before pausing, because after pause isPlaying is false.
            wasPlaying = videoView.isPlaying();
            videoView.pause();
            new SubtitleSearchDialog(this, PlayerManager.getInstance().getCurrentVideo()).show();
        }
    }

    @Subscribe
    public void onSubtitleDownload(SubtitleDownloadEvent event) {
        // Does nothing if the player is not prepared yet; in that case onPrepared attaches the
        // subtitle later.
        attachSubtitle();
    }

    @Override
    protected void onDestroy() {
        PlayerManager.getInstance().setPlayer(null);
        videoView.stopPlayback();
        super.onDestroy();
    }

    private void playCurrent() {
        ImageEntity video = PlayerManager.getInstance().getCurrentVideo();
        // With no current video there is nothing to play, so the screen closes.
        if (video == null) {
            finish();
            return;
        }
        mediaPlayer = null;
        subtitleView.setText("");
        videoView.setVideoPath(video.getPath());
        videoView.seekTo(PlayerManager.getInstance().getStartPosition());
        // The extra is read again for each next video, so without auto-play every video in the run
        // waits for the controls.
        if (getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, true)) {
            videoView.start();
        }
    }

    private void playNext() {
        // When next reports false, nothing more is played.
        if (PlayerManager.getInstance().next()) {
            playCurrent();
        }
    }

    private boolean onPlayError() {
        ToastUtil.show(this, R.string.video_play_failed);
        return true;
    }

    private void onPrepared(MediaPlayer mp) {
        mediaPlayer = mp;
        attachSubtitle();
    }

    /**
     * Adds the video's subtitle file as a timed-text track and shows its lines under the video.
     * Without a file, or before the player is ready, nothing changes.
     */
    private void attachSubtitle() {
        ImageEntity video = PlayerManager.getInstance().getCurrentVideo();
        String path = video == null ? null : video.getSubtitle();
        if (mediaPlayer == null || path == null || !new File(path).exists()) {
            return;
        }
        try {
            mediaPlayer.addTimedTextSource(path, MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
            MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
            // Searching from the end takes the last timed-text track, so a subtitle added again
            // after a download is the one selected.
            for (int i = tracks.length - 1; i >= 0; i--) {
                if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    mediaPlayer.selectTrack(i);
                    break;
                }
            }
            // A null text clears the shown line.
            mediaPlayer.setOnTimedTextListener((mp, text) -> subtitleView.setText(text == null ? "" : text.getText()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
