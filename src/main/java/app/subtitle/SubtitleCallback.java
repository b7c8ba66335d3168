package app.subtitle;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

/**
 * Results of SubtitleDownloader, on the UI thread.
 */
public interface SubtitleCallback {
    /**
     * The list is empty when nothing was found or the service could not be reached.
     */
    void onSubtitlesFound(SubtitleRequest request, ArrayList subtitles);

    /**
     * path is the saved file, or null when the download failed.
     */
    void onSubtitleDownloaded(SubtitleRequest request, SubtitleInfo info, String path);
}
