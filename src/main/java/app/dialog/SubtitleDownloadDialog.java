/*
 * Shows a loading view on a transparent background while a subtitle search or download runs. It
 * reacts only to SubtitleCallback results for its own request. Created without SubtitleInfo, it
 * handles the search result: found subtitles open a SubtitleDialog, and an empty result shows a
 * toast. In both cases a finished download with a path is registered with the media store and the
 * scanner, saved on the video entity and the player, and announced through EventBus. A null path
 * shows a failure toast.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import app.ListUtils;
import app.NetworkUtil;
import app.ObjectUtil;
import app.ToastUtil;
import app.event.subtitle.SubtitleDownloadEvent;
import app.resources.LayoutRes;
import app.resources.ResourceIds3;
import app.subtitle.SubtitleCallback;
import base.BaseDialog;
import data.AlbumDataManager;
import event.DataChangeEvent;
import event.EventBus;
import helper.LoadingDialog;
import player.PlayerManager;
import repository.ImageRepository;

import java.io.File;
import java.util.ArrayList;

public class SubtitleDownloadDialog extends BaseDialog implements SubtitleCallback {
    private final SubtitleRequest request;
    private final SubtitleInfo info;
    private final boolean hasInfo;

    protected SubtitleDownloadDialog(Context context, SubtitleRequest subtitleRequest, SubtitleInfo subtitleInfo) {
        super(context);
        this.request = subtitleRequest;
        this.info = subtitleInfo;
        this.hasInfo = this.info != null;
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this.context).inflate(LayoutRes.dialog_subtitle_loading, null);
    }

    @Override
    public void onSubtitlesFound(SubtitleRequest subtitleRequest, ArrayList subtitles) {
        // A search result is acted on only when no SubtitleInfo was given and the request matches
        // by ObjectUtil.isEqual; otherwise the call is ignored.
        if (this.info == null && ObjectUtil.isEqual(this.request, subtitleRequest)) {
            this.dismiss();
            // Both this dialog and the shared LoadingDialog are closed before the next step is
            // shown.
            this.hideLoading();
            // With results, a SubtitleDialog opens to pick one; its download reports to a new
            // SubtitleDownloadDialog.
            if (ListUtils.size(subtitles) > 0) {
                (new SubtitleDialog(this.context, subtitleRequest, subtitles)).show();
            } else {
                // For an empty result the toast says "not found" when a network is connected, and
                // "no network" otherwise.
                int messageResId = NetworkUtil.isConnected(this.context) ? ResourceIds3.subtitle_not_found : ResourceIds3.subtitle_no_network;
                ToastUtil.show(this.context, messageResId);
                // Playback resumes only when the context is the video player activity and that
                // activity reports it was playing.
                if (this.context instanceof VideoPlayActivity && ((VideoPlayActivity) this.context).wasPlaying()) {
                    PlayerManager.getInstance().resume();
                }
            }
        }

    }

    @Override
    public void onSubtitleDownloaded(SubtitleRequest subtitleRequest, SubtitleInfo subtitleInfo, String path) {
        // Only the request is compared here, so download results are handled whether or not
        // SubtitleInfo was given.
        if (ObjectUtil.isEqual(this.request, subtitleRequest)) {
            this.dismiss();
            this.hideLoading();
            String message;
            if (path != null) {
                // Register the downloaded subtitle file with the media store.
                ContentValues contentValues = new ContentValues();
                contentValues.put("title", subtitleInfo.getTitle());
                // Stored in seconds: the current milliseconds divided by 1000.
                contentValues.put("date_added", System.currentTimeMillis() / 1000L);
                contentValues.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
                // "_data" carries the absolute file path of the downloaded subtitle.
                contentValues.put("_data", path);
                try {
                    // A failed insert is ignored; the scan broadcast below is still sent.
                    this.context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
                } catch (Exception ignored) {
                }

                // The scan request is built from a file Uri of the same path.
                this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
                ImageEntity imageEntity = subtitleRequest.getVideo();
                // The new subtitle path is stored with its offset and track reset to 0.
                imageEntity.setSubtitle(path);
                imageEntity.setSubtitleOffset(0);
                imageEntity.setSubtitleTrack(0);
                // Private videos are saved through ImageRepository and all others through
                // AlbumDataManager.
                if (imageEntity.isPrivate()) {
                    ImageRepository.getInstance().updateImage(imageEntity);
                } else {
                    AlbumDataManager.getInstance().updateImage(imageEntity);
                }

                // The player receives the updated entity before the download event and the
                // data-change event are posted.
                PlayerManager.getInstance().updateMedia(imageEntity);
                EventBus.getInstance().post(new SubtitleDownloadEvent(subtitleRequest, subtitleInfo, path));
                EventBus.getInstance().post(DataChangeEvent.create(0));
                message = this.context.getString(ResourceIds3.subtitle_download_success, subtitleInfo.getTitle());
            } else {
                // A null path means the download failed; nothing is registered or saved, only the
                // failure toast is shown.
                message = this.context.getString(ResourceIds3.subtitle_download_failed, subtitleInfo.getTitle());
            }

            // One toast per matching download, with the subtitle title formatted into the success
            // or failure text.
            ToastUtil.show(this.context, message);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    public void hideLoading() {
        LoadingDialog.hide();
    }
}
