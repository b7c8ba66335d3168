/*
 * Builds a device-like environment under Robolectric, starts whatever activity the manifest marks
 * as the launcher, and records what it shows. The storage folders, the media provider, the
 * subtitle server address, the permissions and the media files are all set up before the activity
 * is created. The main looper is then drained several times with pauses. Finally the decor view is
 * drawn into a PNG, and the view tree is printed with sizes and resource names.
 */
package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import mediastore.MediaStoreProvider;
import subtitle.server.SubtitleServer;

/**
 * Starts the app: does the host's part (the media store stand-in, the subtitle server stand-in,
 * media in the emulated storage, the granted media permissions), launches the manifest's LAUNCHER activity, saves its screen as a
 * PNG and prints the view tree. Not matched by surefire's default pattern; run it with
 *   mvn test -Dtest=AppLauncher [-Dlauncher.media=folder] [-Dlauncher.subtitles=folder]
 *       [-Dlauncher.out=target/screenshots/app.png]
 * The media folder's files are copied under the storage's DCIM folder, its subfolders kept;
 * without one, a few sample pictures are made. The subtitle folder holds one folder per language
 * (e.g. en/Holiday.srt) for the subtitle server; without one it serves none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Screen size and density default to 360x640 dp at xhdpi and can be changed with
        // -Dlauncher.qualifiers.
        RuntimeEnvironment.setQualifiers(System.getProperty("launcher.qualifiers", "w360dp-h640dp-xhdpi"));
        Application app = RuntimeEnvironment.getApplication();
        // As on a device, the public folders (Download, Pictures) lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Registers the media provider under the "media" authority, which MediaStore URIs use.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        String subtitles = System.getProperty("launcher.subtitles");
        // Without a subtitle folder, an empty temporary folder is served.
        File subtitleDir = subtitles != null ? new File(subtitles) : Files.createTempDirectory("subtitles").toFile();
        // The server's base URL is passed on as the subtitle.server.url system property.
        System.setProperty("subtitle.server.url", new SubtitleServer(subtitleDir, 0).getBaseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        String media = System.getProperty("launcher.media");
        if (media != null) {
            copy(new File(media), dcim);
        } else {
            int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
            for (int i = 0; i < colors.length; i++) {
                // Indexes 0 and 1 go to DCIM/Camera and indexes 2 and 3 to DCIM/Trips, so for
                // example DCIM/Trips/IMG_2.jpg is blue.
                picture(new File(dcim, (i < 2 ? "Camera" : "Trips") + "/IMG_" + i + ".jpg"), colors[i]);
            }
        }

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume; the try block closes the
        // controller afterwards.
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup()) {
            // Five rounds of a 200 ms sleep followed by a main-looper drain, about one second in
            // all, let work on other threads post its results and have them shown.
            for (int i = 0; i < 5; i++) {
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View decor = controller.get().getWindow().getDecorView();
            // Uses the decor's laid-out size, so the PNG matches the screen set by the qualifiers.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("launcher.out", "target/screenshots/app.png")).getAbsoluteFile();
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("Launched " + cls.getName() + " -> " + out);
            dump(decor, "");
        }
    }

    /**
     * Recurses through folders, so subfolders keep their place under DCIM; Files.copy throws when
     * a target file already exists.
     */
    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            for (File child : from.listFiles()) {
                copy(child, new File(to, child.getName()));
            }
        } else {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath());
        }
    }

    private static void picture(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        // A 320x240 picture filled with one colour and saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
    }

    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() > 0) {
            // getResourceEntryName throws for an id with no resource entry, so such a view prints
            // without a name.
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
            }
        }
        // Prints one line per view with its class, id, width x height, and a hidden marker when it
        // is not VISIBLE; each level of children is indented two more spaces.
        System.out.println(indent + v.getClass().getSimpleName() + id + " " + v.getWidth() + "x" + v.getHeight()
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
