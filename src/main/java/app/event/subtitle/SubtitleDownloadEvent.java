/*
 * Carries the three values of one finished subtitle download in public final fields set once by
 * the constructor, so receivers read them directly and cannot change them.
 */
package app.event.subtitle;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

/**
 * A subtitle file was downloaded to {@link #path} for the request's video.
 */
public class SubtitleDownloadEvent {
    public final SubtitleRequest request;
    public final SubtitleInfo info;
    public final String path;

    public SubtitleDownloadEvent(SubtitleRequest request, SubtitleInfo info, String path) {
        this.request = request;
        this.info = info;
        this.path = path;
    }
}
