/*
 * Tests the video entry of the album preview, from index 0, and the screens that it leads to.
 * videoPage taps the play button inside the pager and returns the intent that the album screen
 * started. play launches VideoPlayActivity from that intent under Robolectric. searchSubtitles
 * builds on play: it drives the subtitle search dialog and its language picker. The subtitle tests
 * start a local SubtitleServer, point the app at it through a system property, and always stop the
 * server and clear the property in finally.
 */
package com.prisario.gallery.module.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.activity.VideoCutActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.lb.country.Language;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

import app.dialog.SubtitleDialog;
import app.gallery.action.AlbumCategory;
import app.language.LanguageStore;
import app.gallery.action.SettingsStore;
import app.resources.ResourceIds2;
import app.resources.ViewIds;
import data.AlbumDataManager;
import player.PlayerManager;
import res.R;
import subtitle.server.SubtitleServer;

/** The video page of the preview: the player it opens, the video cutter, subtitles. */
public class VideoPlayerTest extends PreviewTestCase {

    private Intent videoPage() {
        openAt(0);
        // The play button is searched for only inside the ViewPager2, so the tap lands on the
        // page's own control.
        tap(((ViewGroup) preview.findViewById(R.id.preview_vp)).findViewById(com.prisario.gallery.R.id.preview_page_play));
        return started(screen, VideoPlayActivity.class);
    }

    /** The player the video page's play button opens (Robolectric stands in for the platform's player). */
    private VideoPlayActivity play() {
        return launch(VideoPlayActivity.class, videoPage());
    }

    @Test
    public void autoPlayOpensThePlayerOnTheShownVideo() {
        SettingsStore.getInstance().setAutoPlayVideo(true);
        openAt(0);
        // With auto-play on, just opening the preview on the video starts the player with
        // auto_play set, before any tap.
        assertTrue(started(screen, VideoPlayActivity.class).getBooleanExtra("auto_play", false));
        assertEquals(media("Holiday.mp4").getPath(), PlayerManager.getInstance().getCurrentVideo().getPath());
        // opened again on a picture, a swipe back to the video starts the player once
        shadowOf(screen).clearNextStartedActivities();
        tap(R.id.top_back);
        // Position 2 is a.jpg: position 0 is the date header and position 1 is the video.
        preview = tapItem(screen, 2);
        ((ViewPager2) preview.findViewById(R.id.preview_vp)).setCurrentItem(0, false);
        idle();
        // Swiping back to the video must start the player; the next assertion then requires that
        // exactly one start was recorded.
        started(screen, VideoPlayActivity.class);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void playerPlaysTheVideoOfThePage() {
        VideoPlayActivity player = play();
        VideoView view = player.findViewById(R.id.video_view);
        // The path is read from Robolectric's VideoView shadow.
        assertEquals(media("Holiday.mp4").getPath(), ((ShadowVideoView) Shadow.extract(view)).getVideoPath());
        assertTrue(view.isPlaying());
    }

    @Test
    public void cutButtonOpensTheVideoCutter() {
        openAt(0);
        // The bottom_to_album button on the video page opens the cutter for a result.
        tap(R.id.bottom_to_album);
        ShadowActivity.IntentForResult cut = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VideoCutActivity.class.getName(), cut.intent.getComponent().getClassName());
        // The request code that the album screen gives VideoCutActivity; it has to match whatever
        // the screen checks when the result comes back.
        assertEquals(4, cut.requestCode);
        // The cutter gets the video's absolute path through the video_path extra.
        assertEquals(media("Holiday.mp4").getPath(), cut.intent.getStringExtra("video_path"));
    }

    /** The subtitle search over the playing video, the languages picked in it, its download button tapped. */
    private VideoPlayActivity searchSubtitles(String... languages) {
        VideoPlayActivity player = play();
        tap(player.findViewById(R.id.video_subtitle));
        Dialog search = dialog();
        // The search box starts filled with the video's file name, extension included.
        assertEquals("Holiday.mp4", ((EditText) search.findViewById(ViewIds.subtitle_name_input)).getText().toString());
        TextView languagesLink = search.findViewById(ViewIds.subtitle_languages);
        ((Spanned) languagesLink.getText()).getSpans(0, languagesLink.length(), ClickableSpan.class)[0].onClick(languagesLink);
        idle();
        Dialog picker = dialog();
        RecyclerView all = picker.findViewById(ResourceIds2.language_all_list);
        for (String code : languages) {
            // Finds each code's row by its index in the full language list from LanguageStore;
            // with no codes given, nothing is picked.
            int position = LanguageStore.getAllLanguages().indexOf(new Language(code));
            // RecyclerView binds only rows near the screen, so each row is scrolled to and the
            // test waits for its holder before tapping it.
            all.scrollToPosition(position);
            waitFor(() -> all.findViewHolderForAdapterPosition(position) != null);
            tap(all.findViewHolderForAdapterPosition(position).itemView);
        }
        tap(picker.findViewById(ResourceIds2.language_confirm));
        tap(search.findViewById(ViewIds.subtitle_download));
        return player;
    }

    @Test
    public void subtitleFoundOnTheServerIsSavedBesideTheVideoAndAttached() throws Exception {
        // Builds the server's tree as a language folder (fr) holding a subtitle file named after
        // the video.
        File folder = Files.createTempDirectory("subtitles").toFile();
        File served = new File(folder, "fr/Holiday.srt");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nBonjour\n".getBytes());
        // Both tests build SubtitleServer with 0 as its second argument.
        SubtitleServer server = new SubtitleServer(folder, 0);
        // The app reads the server address from this system property; it is cleared in finally so
        // that later tests do not inherit it.
        System.setProperty("subtitle.server.url", server.getBaseUrl());
        try {
            VideoPlayActivity player = searchSubtitles("fr");
            // The list of server results arrives asynchronously as a SubtitleDialog.
            waitFor(() -> dialog() instanceof SubtitleDialog);
            // The player's orientation is locked while the result list is open and returned to
            // unspecified once the download is tapped.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, player.getRequestedOrientation());
            Dialog list = dialog();
            RecyclerView rows = list.findViewById(ResourceIds2.subtitle_list);
            waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
            tap(rows.findViewHolderForAdapterPosition(0).itemView);
            tap(list.findViewById(ResourceIds2.subtitle_download));
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, player.getRequestedOrientation());
            // The download goes beside the video, with the video's base name and the .srt
            // extension.
            File saved = media("Holiday.srt");
            waitFor(() -> saved.getPath().equals(PlayerManager.getInstance().getCurrentVideo().getSubtitle()));
            // The saved bytes must equal the served file exactly.
            assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(saved.toPath()));
            ImageEntity video = AlbumDataManager.getInstance().getImages(AlbumCategory.VIDEO).get(0);
            // The first video in the VIDEO category carries the subtitle path too, not only the
            // player's current video.
            assertEquals(saved.getPath(), video.getSubtitle());
        } finally {
            server.stop();
            System.clearProperty("subtitle.server.url");
        }
    }

    @Test
    public void subtitleSearchWithoutMatchSaysSo() throws Exception {
        SubtitleServer server = new SubtitleServer(Files.createTempDirectory("subtitles").toFile(), 0);
        System.setProperty("subtitle.server.url", server.getBaseUrl());
        try {
            // With no language picked and an empty server folder, nothing matches.
            searchSubtitles();
            waitFor(() -> app.getString(R.string.subtitle_not_found).equals(ShadowToast.getTextOfLatestToast()));
            // The user gets only the not-found toast and no result list.
            assertFalse(dialog() instanceof SubtitleDialog);
        } finally {
            server.stop();
            System.clearProperty("subtitle.server.url");
        }
    }
}
