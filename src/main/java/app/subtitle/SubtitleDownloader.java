/*
 * Two entry points each queue one background task: download runs search and reports the list,
 * start runs save and reports the written path. Both reach the service through get, which reads
 * the server property on every call, so a change takes effect on the next request. Failures never
 * reach callers as exceptions: search returns whatever it parsed before the error, and save
 * returns null.
 */
package app.subtitle;

import android.app.Activity;
import android.text.TextUtils;

import com.lb.country.Language;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import executor.TaskExecutor;

import util.FileUtils;

/**
 * Searches the subtitle service and downloads from it, off the UI thread; the callbacks run on the
 * activity's UI thread. The service's base address is the system property {@link #SERVER_PROPERTY}
 * (the launcher and the tests point it at a local SubtitleServer), by default the public site.
 * <p>
 * Service: {@code GET <base>/search?query=<file name>&languages=<codes>} answers a JSON array of
 * {id, name, title, language, size}; {@code GET <base>/download?id=<id>} answers the file.
 */
public class SubtitleDownloader {
    public static final String SERVER_PROPERTY = "subtitle.server.url";
    private static final String DEFAULT_SERVER = "https://www.opensubtitles.org";

    /**
     * Only searches and writes nothing; fetching a chosen result goes through start.
     */
    public static void download(Activity activity, SubtitleRequest request, SubtitleCallback callback) {
        TaskExecutor.getInstance().execute(() -> {
            ArrayList<SubtitleInfo> subtitles = search(request);
            activity.runOnUiThread(() -> callback.onSubtitlesFound(request, subtitles));
        });
    }

    /**
     * Saves the subtitle beside the video (the request's one when video is null), named after it.
     */
    public static void start(Activity activity, SubtitleRequest request, SubtitleInfo info, ImageEntity video, SubtitleCallback callback) {
        // The path is read on the calling thread before the task is queued; when video is null the
        // request's video must be non-null.
        String videoPath = (video != null ? video : request.getVideo()).getPath();
        TaskExecutor.getInstance().execute(() -> {
            String path = save(request, info, videoPath);
            activity.runOnUiThread(() -> callback.onSubtitleDownloaded(request, info, path));
        });
    }

    private static ArrayList<SubtitleInfo> search(SubtitleRequest request) {
        ArrayList<SubtitleInfo> subtitles = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        // Codes keep the request's language order; two codes a and b are sent as a%2Cb, since
        // URLEncoder escapes the comma.
        for (Language language : request.getLanguages()) {
            codes.add(language.getCode());
        }
        try {
            // The whole body is read into memory and decoded as UTF-8 before parsing; a reply that
            // is not a JSON array throws into the catch.
            JSONArray array = new JSONArray(new String(get(request, "search?query=" + encode(request.getFileName())
                    + "&languages=" + encode(TextUtils.join(",", codes))), "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Every key is required: a missing one throws, which stops the loop while the
                // entries already added are kept.
                subtitles.add(new SubtitleInfo(item.getString("id"), item.getString("name"), item.getString("title"),
                        item.getString("language"), item.getLong("size")));
            }
        } catch (Exception e) {
            // Network, encoding and JSON errors all end here, so the callback sees the same empty
            // list as for no results.
            e.printStackTrace();
        }
        return subtitles;
    }

    /**
     * The file is named after the video, with the subtitle's extension.
     */
    private static String save(SubtitleRequest request, SubtitleInfo info, String videoPath) {
        String extension = FileUtils.getExtension(info.getName(), true);
        // The subtitle lands in the video's folder; an existing file with that name is
        // overwritten, since FileOutputStream truncates it.
        File file = new File(new File(videoPath).getParentFile(), FileUtils.getFileName(videoPath)
                + (extension.isEmpty() ? ".srt" : extension));
        try {
            // Fetched completely before the file is opened, so a failed download leaves no file
            // behind.
            byte[] data = get(request, "download?id=" + encode(info.getId()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // null is how the callback learns the download failed.
            return null;
        }
    }

    private static byte[] get(SubtitleRequest request, String query) throws IOException {
        // Read on every request, so the property can be changed between calls.
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/" + query).openConnection();
        // Milliseconds: up to 15 s to connect and 30 s of waiting per read; a timeout surfaces as
        // an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // The user agent comes from the request, for both search and download.
        connection.setRequestProperty("User-Agent", request.getUserAgent());
        // getInputStream throws for an HTTP error status, so an error reply never becomes a
        // result.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream; the loop condition stops on anything below 1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs whether or not the read succeeded.
            connection.disconnect();
        }
    }

    private static String encode(String value) throws IOException {
        // Form encoding: "my movie.mkv" is sent as my+movie.mkv, and reserved characters become
        // %XX.
        return URLEncoder.encode(value, "UTF-8");
    }
}
