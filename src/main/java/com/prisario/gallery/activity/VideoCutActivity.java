/*
 * Lets the user mark a time range on two seek bars and copies that range of the video into a new
 * file. The bars count milliseconds, up to the duration that open passed in. Saving picks a free
 * file name on the main thread and runs trim on TaskExecutor. The outcome is posted back to the
 * main thread, where onTrimmed scans the file and closes the screen. The saving flag blocks a
 * second save until the first one reports back.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.nio.ByteBuffer;

import app.ToastUtil;
import app.gallery.action.DateGroupFormatter;
import app.gallery.action.StorageHelper;
import executor.TaskExecutor;
import util.FileUtils;

/**
 * Trims a video: two bars pick the start and the end, and saving copies that part, without
 * re-encoding, into a new MP4 file beside the original ("name_cutN.mp4"), which is then scanned.
 * The result is RESULT_OK once the new file is written.
 */
public class VideoCutActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String EXTRA_PATH = "video_path";
    private static final String EXTRA_DURATION = "video_duration";

    private String path;
    private VideoView videoView;
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView rangeText;
    /**
     * True from a save click until onTrimmed runs; save clicks in between are ignored.
     */
    private boolean saving;

    public static void open(BaseActivity activity, ImageEntity video, int requestCode) {
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.putExtra(EXTRA_PATH, video.getPath());
        intent.putExtra(EXTRA_DURATION, video.getDuration());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_cut;
    }

    @Override
    protected void initContentView(View view, Bundle savedInstanceState) {
        super.initContentView(view, savedInstanceState);
        path = getIntent().getStringExtra(EXTRA_PATH);
        // Milliseconds. With no duration extra both bars get a maximum of 0, so every save is
        // refused as an empty range.
        int duration = (int) getIntent().getLongExtra(EXTRA_DURATION, 0);
        videoView = findViewById(R.id.cut_video);
        startBar = findViewById(R.id.cut_start);
        endBar = findViewById(R.id.cut_end);
        rangeText = findViewById(R.id.cut_range);
        startBar.setMax(duration);
        endBar.setMax(duration);
        endBar.setProgress(duration);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.cut_cancel).setOnClickListener(this);
        findViewById(R.id.cut_save).setOnClickListener(this);
        videoView.setVideoPath(path);
        updateRange();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cut_cancel) {
            finish();
        } else if (v.getId() == R.id.cut_save && !saving) {
            // Equal positions count as empty too, for example both bars at 0.
            if (startBar.getProgress() >= endBar.getProgress()) {
                ToastUtil.show(this, R.string.cut_range_empty);
                return;
            }
            saving = true;
            // The name is picked before the task starts, so the task and onTrimmed use the same
            // file.
            File target = getTargetFile();
            // Bar positions are milliseconds and the extractor works in microseconds, so 1500
            // becomes 1,500,000.
            long startUs = startBar.getProgress() * 1000L;
            long endUs = endBar.getProgress() * 1000L;
            // onTrimmed touches views and the activity result, so it is posted back to the main
            // thread.
            Handler handler = new Handler(Looper.getMainLooper());
            TaskExecutor.getInstance().execute(() -> {
                boolean success = trim(path, target.getPath(), startUs, endUs);
                handler.post(() -> onTrimmed(target, success));
            });
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The start stays before the end: moving one past the other pushes the other along.
        if (seekBar == startBar && progress > endBar.getProgress()) {
            // setProgress calls this method again for the other bar with fromUser false. For
            // example, dragging the start to 5000 with the end at 4000 sets the end to 5000, and
            // that nested call finds 5000 not below the start, so it stops there.
            endBar.setProgress(progress);
        } else if (seekBar == endBar && progress < startBar.getProgress()) {
            startBar.setProgress(progress);
        }
        // Only the bar the user drags moves the video; a bar pushed along by the other does not.
        if (fromUser) {
            videoView.seekTo(progress);
        }
        updateRange();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void updateRange() {
        rangeText.setText(getString(R.string.cut_range, DateGroupFormatter.formatDuration(startBar.getProgress()),
                DateGroupFormatter.formatDuration(endBar.getProgress())));
    }

    /**
     * Counts n up from 1 and returns the first base + "_cutN.mp4" in the source's folder that does
     * not exist yet, so _cut2 is chosen when _cut1 is already there.
     */
    private File getTargetFile() {
        File source = new File(path);
        String base = FileUtils.getFileName(path);
        File target;
        int n = 1;
        do {
            target = new File(source.getParentFile(), base + "_cut" + n++ + ".mp4");
        } while (target.exists());
        return target;
    }

    private void onTrimmed(File target, boolean success) {
        // Cleared on failure too, so the user can save again.
        saving = false;
        if (!success) {
            ToastUtil.show(this, R.string.cut_failed);
            return;
        }
        StorageHelper.refreshFile(target.getPath());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Copies the audio and video samples from the sync frame at or before startUs up to endUs.
     * A failed copy leaves no file behind.
     */
    private static boolean trim(String source, String target, long startUs, long endUs) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source);
            muxer = new MediaMuxer(target, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each extractor track to its muxer track, with -1 for tracks that are neither
            // audio nor video. Those tracks are never selected, so none of their samples is read.
            int[] tracks = new int[extractor.getTrackCount()];
            // 1 MiB at least, raised to the largest KEY_MAX_INPUT_SIZE of a copied track so every
            // sample fits in the buffer.
            int bufferSize = 1 << 20;
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                tracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    tracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                    // The muxer accepts an orientation hint only before start, so it is copied
                    // here while the tracks are added.
                    if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                        muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                    }
                }
            }
            muxer.start();
            // Seeking back to the sync frame makes the copy begin with a key frame, so the output
            // may start a little before startUs.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            // Samples arrive from all selected tracks in the extractor's order. The loop ends at
            // the end of the file (a size below 0) or at the first sample later than endUs.
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                if (info.size < 0 || timeUs > endUs) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = timeUs;
                }
                // Times are shifted so that the first written sample plays at 0. With the sync
                // frame at 9,200,000 µs, a sample at 9,500,000 is written at 300,000, and a sample
                // from another track that is earlier than the first one is clamped to 0.
                info.presentationTimeUs = Math.max(0, timeUs - firstUs);
                // Sync samples are marked as key frames so the new file keeps its seek points.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            new File(target).delete();
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                // A release failure is swallowed, because an exception thrown from finally would
                // replace the boolean already being returned.
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
