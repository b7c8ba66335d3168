/*
 * Builds a request to pin a shortcut to an album. It pairs an explicit VIEW intent to
 * AlbumImageActivity, carrying the album's id, bucket id, name, path and mode as extras, with a
 * label from the bucket name and an icon decoded small from the cover. ShortcutManagerCompat then
 * asks the launcher to pin it, and nothing here waits for the user's answer.
 */
package operation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import app.gallery.action.AlbumCategory;
import theme.ConfigHolder;

/**
 * Home-screen shortcuts of albums. A shortcut opens AlbumImageActivity with the album in plain
 * extras (a launcher keeps no parcelables): the EXTRA_* keys below.
 */
public class GroupOperations {
    public static final String EXTRA_GROUP_ID = "shortcut_group_id";
    public static final String EXTRA_BUCKET_ID = "shortcut_bucket_id";
    public static final String EXTRA_NAME = "shortcut_name";
    public static final String EXTRA_ALBUM_PATH = "shortcut_album_path";
    public static final String EXTRA_MODE = "shortcut_mode";

    public static void createShortcut(BaseActivity activity, GroupEntity group) {
        // With no mode given, the shortcut shows the album's media of AlbumCategory.ALL.
        createShortcut(activity, group, AlbumCategory.ALL);
    }

    /**
     * Asks the launcher to pin a shortcut to the album, showing its media of the mode.
     */
    public static void createShortcut(BaseActivity activity, GroupEntity group, int mode) {
        // The action is set because shortcut intents must carry one; without it the shortcut
        // builder rejects the intent.
        Intent intent = new Intent(activity, AlbumImageActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .putExtra(EXTRA_GROUP_ID, group.getId())
                .putExtra(EXTRA_BUCKET_ID, group.getBucketId())
                .putExtra(EXTRA_NAME, group.getBucketName())
                .putExtra(EXTRA_ALBUM_PATH, group.getAlbumPath())
                .putExtra(EXTRA_MODE, mode);
        // The id joins bucket id and mode, so the same album in two modes gives two distinct
        // shortcuts; for example, bucket 42 in mode 1 gives album_42_1.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, "album_" + group.getBucketId() + "_" + mode)
                .setShortLabel(TextUtils.isEmpty(group.getBucketName()) ? " " : group.getBucketName())
                .setIcon(IconCompat.createWithBitmap(icon(group)))
                .setIntent(intent)
                .build();
        // With a null callback no one hears whether the pin was accepted; on launchers that cannot
        // pin, the call returns false and nothing happens.
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
    }

    /**
     * A small copy of the album cover; a plain accent square when there is none.
     */
    private static Bitmap icon(GroupEntity group) {
        Bitmap cover = null;
        if (!TextUtils.isEmpty(group.getCoverPath())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Keeps one pixel in eight per side, so a 4000×3000 cover becomes 500×375.
            options.inSampleSize = 8;
            cover = BitmapFactory.decodeFile(group.getCoverPath(), options);
        }
        // Covers both an empty cover path and a cover file that failed to decode.
        if (cover == null) {
            // A 96×96 square filled with the theme's accent colour.
            cover = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            cover.eraseColor(ConfigHolder.getInstance().getTheme().getAccentColor());
        }
        return cover;
    }
}
