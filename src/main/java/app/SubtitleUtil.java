/*
 * Marks a listed subtitle as the chosen one; the ids are compared with equals, so the chosen
 * result's id must not be null.
 */
package app;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;

public class SubtitleUtil {
    /**
     * Two results are the same subtitle when their download ids match; null matches nothing.
     */
    public static boolean isSelected(SubtitleInfo selected, SubtitleInfo subtitle) {
        return selected != null && subtitle != null && selected.getId().equals(subtitle.getId());
    }
}
