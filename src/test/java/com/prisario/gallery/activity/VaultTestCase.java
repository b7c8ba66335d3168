package com.prisario.gallery.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.gallery.action.ImageActions;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.AlbumDataManager;

/**
 * What the vault tests add to the main screen's: the password typed where the app asks for it,
 * pictures put into the vault, the user leaving the app and coming back.
 */
abstract class VaultTestCase extends MainScreenCase {
    /** The files' pictures moved into the vault (into the private album, if named) as the app does it. */
    void intoVault(BaseActivity screen, String album, File... files) {
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        List<ImageEntity> images = new ArrayList<>();
        for (ImageEntity image : AlbumDataManager.getInstance().getAllImages()) {
            if (paths.contains(image.getPath())) {
                images.add(image);
            }
        }
        if (!ImageActions.moveToPrivate(screen, images, album, null)) {
            setPassword(screen);
            comeBack(0, screen);
        }
        waitFor(() -> Arrays.stream(files).noneMatch(File::exists));
        idle();
    }

    /**
     * The user leaves the app from the top screen and comes back to it after some seconds; the
     * screens below it stop, as they do when covered.
     */
    static void comeBack(long seconds, Activity top, Activity... below) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : below) {
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
        }
        instrumentation.callActivityOnPause(top);
        instrumentation.callActivityOnStop(top);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        instrumentation.callActivityOnRestart(top);
        instrumentation.callActivityOnStart(top);
        instrumentation.callActivityOnResume(top);
        idle();
    }

    /** The vault tab's page. */
    View vault() {
        tab(3);
        return (View) main.findViewById(R.id.addPrivacy).getParent();
    }

    /** The vault's list. */
    RecyclerView vaultList() {
        return vault().findViewById(R.id.recyclerView);
    }

    /** The shown views with this id under root, in layout order. */
    static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
