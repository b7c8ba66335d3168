/*
 * Prepares each Robolectric test the way a device would be before the gallery runs, and gives
 * tests the steps they drive screens with. setUpHost runs first: it moves the shadow clock on,
 * empties the one shared storage folder, registers the media provider, grants the media
 * permissions and resets the app-wide singletons, so files that picture() or video() create
 * afterwards are what the app finds. Every screen started through controller() or launch() is
 * recorded in controllers and destroyed in reverse order after the test. Nearly every action ends
 * in idle() or waitFor(), which pump the main looper and watch the app's named worker threads, so
 * assertions see the results of background work.
 */
package com.prisario.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import app.App;
import app.gallery.action.AlbumCategory;
import app.gallery.action.DateGroupFormatter;
import app.gallery.action.ImageActions;
import app.resources.ResourceIds2;
import data.AlbumDataManager;
import mediastore.MediaStoreProvider;
import player.PlayerManager;

/**
 * The host's part for the tests, as the launcher does it: the media store stand-in, the granted
 * media permissions and files in the emulated storage; and a way to let the app's background work
 * and the main thread settle. Screens started with launch() are destroyed after each test, so no
 * subscriber outlives its test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GalleryTestCase {
    /** One external storage folder for the whole run, as a device has: paths the app computes once stay right. */
    private static Path storage;
    /**
     * Static, so it keeps counting across the new test instance JUnit makes for each test; it is
     * pre-incremented, so it is 1 in the first test, 2 in the second, and the clock gains that
     * many days each time.
     */
    private static int runs;
    /** Generous, for slow machines: a wait that ends in time costs nothing. */
    private static final long TIMEOUT_MS = 30_000;
    /**
     * The vault password every test uses; setPassword types it into both the new and the repeat
     * field, so the two always match.
     */
    protected static final String PASSWORD = "2468";
    protected Application app;
    /**
     * Every controller that controller() built in this test, in start order; tearDownScreens walks
     * it from the end so the last screen opened is destroyed first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpHost() throws IOException {
        // The app drops a tap within 500 ms of the last one by SystemClock, which a device never turns
        // back; Robolectric does at each test, so each test starts a day after the last one.
        ShadowSystemClock.advanceBy(Duration.ofDays(++runs));
        // Created only once per JVM; later tests reuse the folder and only clear what is in it, so
        // a path the app computed earlier still names an existing directory.
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        // Files.walk gives each directory before its contents; the reverse sort puts every file
        // before its directory, so each directory is already empty when its delete runs. The root
        // is filtered out so it stays, and delete results are ignored.
        try (Stream<Path> files = Files.walk(storage)) {
            files.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(storage)).forEach(path -> path.toFile().delete());
        }
        // The storage root and the public directory are the same folder, so a path given to file()
        // is also where the app's public-folder lookups point.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        app = RuntimeEnvironment.getApplication();
        // Registers MediaStoreProvider under "media", the authority of MediaStore's content URIs,
        // so queries the app makes through the content resolver reach it.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        // Both the per-media read permissions and the older storage permissions are granted, so
        // the checks pass whichever of them the app makes; ACCESS_MEDIA_LOCATION is granted too.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        // Robolectric gives each test a new Application, so the App singleton is initialised with
        // it in every test rather than once per run.
        App.getInstance().init(app);
        AlbumCategory.init();
        // What a new process starts without: the date formats made over the last test's app, its player.
        DateGroupFormatter.reset();
        // An empty list with no target replaces whatever the previous test left playing in the
        // player singleton.
        PlayerManager.getInstance().play(Collections.emptyList(), null, 0);
    }

    @After
    public void tearDownScreens() {
        // Reverse start order: screens opened later are torn down before the ones below them.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                // Screens the test already destroyed are skipped; the others go through pause,
                // stop and destroy, so their teardown callbacks run before the next test starts.
                if (!controllers.get(i).get().isDestroyed()) {
                    controllers.get(i).pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        // Work posted while the screens were being destroyed runs now, not inside the next test.
        idle();
    }

    /** The file at a path under the external storage, e.g. "DCIM/Camera/a.jpg". */
    protected static File file(String path) {
        // Resolved against the storage folder that setUpHost set, so it is only valid once that
        // has run.
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** A picture of one colour at a path under the external storage. */
    protected static File picture(String path, int color) {
        File file = file(path);
        // Creates any missing folders, e.g. DCIM/Camera for the first picture there; the result is
        // ignored, so a folder that already exists is fine.
        file.getParentFile().mkdirs();
        // A real 64 by 48 bitmap, so whatever decodes the file gets valid pixels.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG only when the path ends in ".png"; any other name, even "a.webp", is written as
            // JPEG at quality 90.
            bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            // Rethrown unchecked, so callers such as @Before methods need no throws clause.
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** A video file (1 KB of nothing) at a path under the external storage. */
    protected static File video(String path) {
        File file = file(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Zero bytes only: the file exists with a size and a video name, but holds no playable
            // stream.
            out.write(new byte[1024]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The file's media as the app lists it, or null. */
    protected static ImageEntity entity(File file) {
        // A linear search that compares path strings exactly; it also gives null while the app has
        // not listed the file yet, so call it after the media has loaded.
        for (ImageEntity image : AlbumDataManager.getInstance().getAllImages()) {
            if (image.getPath().equals(file.getPath())) {
                return image;
            }
        }
        return null;
    }

    /** Starts a screen as launch() does and gives its controller, for a test that recreates or ends it. */
    protected <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the screen is laid out
        // when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // Recorded before idle(), so the screen is still torn down after the test even if idling
        // throws.
        controllers.add(controller);
        // Lets the screen's first loads finish before the test looks at it.
        idle();
        return controller;
    }

    /** Starts a screen as the app would, resumed and visible. */
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return controller(cls, intent).get();
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app, cls));
    }

    /**
     * Runs the main thread until it and the app's background threads (the task pool and the file
     * queue) have nothing left to do, twice in a row (30 s at most).
     */
    protected static void idle() {
        // Wall-clock time, because SystemClock under Robolectric only moves when a test advances
        // it.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // quiet counts passes in a row in which both the main thread and the workers were idle;
        // any busy pass sets it back to 0. Two are needed because a task that ends can post to the
        // main thread, which can start another task: e.g. idle, then a worker busy again, gives 1
        // and then 0.
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = backgroundIdle() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            // Gives the real worker threads time to run between checks.
            sleep(10);
        }
        // One last drain, also when the deadline ended the loop before two quiet passes; no error
        // is raised in that case.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** No thread of the app's executors runs a task: each waits in its pool for the next. */
    private static boolean backgroundIdle() {
        // Reads the stack of every live thread: a worker counts as busy unless one of its frames
        // is getTask, where ThreadPoolExecutor workers wait for their next task.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String name = thread.getKey().getName();
            // Only threads named exactly "task" or "file-operations" are checked; every other
            // thread is ignored.
            if ((name.equals("task") || name.equals("file-operations"))
                    && Arrays.stream(thread.getValue()).noneMatch(frame -> frame.getMethodName().equals("getTask"))) {
                return false;
            }
        }
        return true;
    }

    /** Lets the main thread and the background work run until the condition holds (30 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // Unlike idle(), this does not wait for the workers to go quiet, only for the condition;
        // the drain after the loop lets callbacks it set off run before the test's next assertion.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            // Checked only after the condition, so a condition that already holds returns at once,
            // whatever the time.
            if (System.currentTimeMillis() > end) {
                // TIMEOUT_MS / 1000 puts 30 in the message.
                throw new AssertionError("condition not reached in " + TIMEOUT_MS / 1000 + " s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap: the app drops one within 500 ms of the last. */
    protected static void tap(View view) {
        // Moving SystemClock by exactly 500 ms takes the tap out of the app's window for repeated
        // taps; click() then runs it and idles.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        click(view);
    }

    /** The user has given the app all-files access (needed for the recycle bin). */
    protected void allFilesAccess() {
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
    }

    /** All-files access in the given app-ops mode. */
    protected void allFilesAccess(int mode) {
        // Sets the mode for this app's uid and package; a test passes another mode, e.g.
        // MODE_IGNORED, to see the app without the access.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    protected static Dialog dialog() {
        // The dialog Robolectric saw shown most recently; tapInDialog relies on it being the one
        // just opened.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view with this id in the latest dialog. */
    protected static void tapInDialog(int id) {
        // An id that is not in that dialog gives a null view, and tap then fails with a
        // NullPointerException.
        tap(dialog().findViewById(id));
    }

    /** The screen this one started last, which must be of the class. */
    protected static Intent started(Activity from, Class<?> cls) {
        // Takes the next start off the shadow's queue, so a second call gives the start after it;
        // when nothing was started it is null and the line below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The holder at the adapter position of a media screen's grid, once it is laid out. */
    protected static RecyclerView.ViewHolder holder(BasePreviewActivity screen, int position) {
        RecyclerView grid = screen.findViewById(ResourceIds2.recyclerView);
        // Polls until the adapter has more than position items and the holder for it is bound,
        // which only happens after a layout pass.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > position
                && grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The set-password screen that the app just opened from this screen: typed twice and saved. */
    protected SetPasswordActivity setPassword(Activity opener) {
        // Robolectric only records the start; the recorded intent is launched here so the screen
        // really runs.
        SetPasswordActivity screen = launch(SetPasswordActivity.class, started(opener, SetPasswordActivity.class));
        type(screen, R.id.set_password_new, PASSWORD);
        type(screen, R.id.set_password_repeat, PASSWORD);
        // click, not tap, so SystemClock is not moved.
        click(screen.findViewById(R.id.set_password_save));
        if (screen.isFinishing()) {
            // the closed screen stops, as on a device
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
        }
        return screen;
    }

    /** A vault password, typed in the screen that the app opens for it from this one. */
    protected void passwordSet(BaseActivity from) {
        // Opening the screen records its intent on from, which setPassword then reads with
        // started().
        SetPasswordActivity.open(from);
        setPassword(from);
    }

    /** The files' media moved into the vault (into the private album, if named) as the app does it. */
    protected void intoVault(BaseActivity screen, String album, File... files) {
        List<ImageEntity> images = new ArrayList<>();
        for (File file : files) {
            // entity() can give null for a file the app has not listed; it is added to the list as
            // it is.
            images.add(entity(file));
        }
        // When moveToPrivate returns false, the test completes the set-password screen the app
        // opened and brings the screen back after 0 seconds, then waits for the move as in the
        // other case.
        if (!ImageActions.moveToPrivate(screen, images, album, null)) {
            setPassword(screen);
            comeBack(0, screen);
        }
        // The move is done when no source file is left on disk; it runs in the background, so this
        // polls.
        waitFor(() -> Arrays.stream(files).noneMatch(File::exists));
        idle();
    }

    /**
     * The user leaves the app from the top screen and comes back to it after some seconds; the
     * screens below it stop, as they do when covered.
     */
    protected static void comeBack(long seconds, Activity top, Activity... below) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Covered screens pause and stop first, then the top one; only the top restarts, so the
        // screens below stay stopped.
        for (Activity activity : below) {
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
        }
        instrumentation.callActivityOnPause(top);
        instrumentation.callActivityOnStop(top);
        // Only SystemClock moves, so time the app measures with it sees the absence; 0 seconds is
        // a return with no gap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        instrumentation.callActivityOnRestart(top);
        instrumentation.callActivityOnStart(top);
        instrumentation.callActivityOnResume(top);
        idle();
    }

    /** The next start of the app for this singleton: getInstance() makes a new one over the same files and records. */
    protected static void restart(Class<?> singleton) throws ReflectiveOperationException {
        // Throws NoSuchFieldException when the class has no field named instance; setting it with
        // a null target needs the field to be static.
        Field field = singleton.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static void click(View view) {
        // performClick runs the listener on the spot; idle() then lets whatever it posted or
        // started in the background finish.
        view.performClick();
        idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the thread keeps its interrupt status; the wait just
            // ends early.
            Thread.currentThread().interrupt();
        }
    }
}
