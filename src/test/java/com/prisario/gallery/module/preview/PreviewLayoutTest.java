/*
 * Robolectric tests of PreviewLayout as opened from AlbumImageActivity, built on the
 * PreviewTestCase helpers (openAt, tapItem, holder, tap, text, menu, media, screen, preview). Each
 * test opens the preview at a grid position and works one button, gesture or menu entry. It then
 * checks the preview's views, the intents the screen started, the files on disk, or the
 * ImageRepository, AlbumDataManager and SettingsStore singletons. Slideshow timing is driven by
 * moving the main looper's clock forward, and background work is awaited with waitFor.
 */
package com.prisario.gallery.module.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.EditorActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.gallery.action.AlbumCategory;
import app.gallery.action.DateGroupFormatter;
import app.gallery.action.SettingsStore;
import app.gallery.adapter.BucketTimelineAdapter;
import app.resources.ResourceIds2;
import app.resources.ViewIds;
import data.AlbumDataManager;
import repository.ImageRepository;
import res.R;

/** The preview and its buttons, as the album screen opens it (GAPS §4 jobs 45-60). */
public class PreviewLayoutTest extends PreviewTestCase {

    /**
     * Entities are reduced to file names so that assertions compare plain names; any element that
     * is not an ImageEntity fails the cast.
     */
    private static List<String> names(List<?> images) {
        List<String> names = new ArrayList<>();
        for (Object image : images) {
            names.add(new File(((ImageEntity) image).getPath()).getName());
        }
        return names;
    }

    private static ArrayList<ImageEntity> images(Intent intent) {
        return intent.getParcelableArrayListExtra("images");
    }

    /** One finger dragged dy pixels down (or up) the middle of the preview. */
    private void swipe(float dy) {
        // The drag starts at the centre, makes four moves 10 ms apart of a quarter of dy each, and
        // lifts at 50 ms; for dy = 300 the moves reach 75, 150, 225 and 300 px. A positive dy
        // drags down and a negative one drags up.
        float x = preview.getWidth() / 2f;
        float y = preview.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            preview.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        preview.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Idling runs whatever the gesture posted, such as closing the preview.
        idle();
    }

    private RecyclerView grid() {
        return screen.findViewById(ResourceIds2.recyclerView);
    }

    private static void idleFor(int seconds) {
        // Moving the main looper's clock forward runs the timed posts that fall due, such as
        // slideshow steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void opensAtTheTappedThumbnailAndFollowsSwipes() {
        openAt(2);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("b", text(R.id.top_name));
        // The date and time shown are formatted from the file's last-modified time.
        long taken = media("b.jpg").lastModified();
        assertEquals(DateGroupFormatter.formatDate(taken), text(R.id.img_date));
        assertEquals(DateGroupFormatter.formatTime(taken), text(R.id.img_time));
        // no place is known, and the placeholder is not shown as one
        assertEquals("", text(R.id.top_path));
        assertFalse(preview.findViewById(R.id.top_favorite).isSelected());
        ((ViewPager2) preview.findViewById(R.id.preview_vp)).setCurrentItem(3, false);
        idle();
        assertEquals(3, preview.getCurrentIndex());
        assertEquals("c", text(R.id.top_name));
    }

    @Test
    public void selectModePreviewTogglesTheGridSelection() {
        screen = launch(AlbumImageActivity.class, albumIntent());
        // The long press puts the grid into selection, so the preview then opens in select mode:
        // the select button shows and the bottom controls are hidden.
        holder(screen, 2).itemView.performLongClick();
        preview = tapItem(screen, 4);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.top_select).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.preview_bottom_control_layout).getVisibility());
        // Tapping select in the preview toggles the shown item in the grid's own selection.
        tap(R.id.top_select);
        BucketTimelineAdapter grid = (BucketTimelineAdapter) grid().getAdapter();
        assertEquals(List.of("a.jpg", "c.jpg"), names(grid.getSelection().getSelectedItems()));
    }

    @Test
    public void slideshowButtonPlaysTheSelectionWithoutVideosUntilItsEnd() {
        SettingsStore.getInstance().setSlideMode(0);
        // Videos are excluded from the slideshow, so only the selected pictures play.
        SettingsStore.getInstance().setSlideExcludeVideo(true);
        screen = launch(AlbumImageActivity.class, albumIntent());
        holder(screen, 1).itemView.performLongClick();
        tap(holder(screen, 2).itemView.findViewById(ResourceIds2.imageCheckArea));
        tap(holder(screen, 3).itemView.findViewById(ResourceIds2.imageCheckArea));
        tap(screen.findViewById(R.id.bottom_slideshow));
        preview = screen.previewLayout;
        View stage = preview.findViewById(R.id.preview_slide_touch_layout);
        assertEquals(View.VISIBLE, stage.getVisibility());
        // After 3 seconds the slideshow is still running.
        idleFor(3);
        assertEquals(View.VISIBLE, stage.getVisibility());
        // a, b: in order, the slideshow ends after the last slide and the preview stays on it
        idleFor(3);
        assertEquals(View.GONE, stage.getVisibility());
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("b", text(R.id.top_name));
    }

    @Test
    public void idlePreviewStartsTheSlideshowAndBackStopsItFirst() {
        SettingsStore.getInstance().setAutoSlide(true);
        SettingsStore.getInstance().setSlideMode(0);
        openAt(1);
        // The open preview keeps the screen on.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        View stage = preview.findViewById(R.id.preview_slide_touch_layout);
        // One second before AlbumCategory.autoSlideTime nothing has started; at that time the
        // slideshow stage appears.
        idleFor(AlbumCategory.autoSlideTime - 1);
        assertEquals(View.GONE, stage.getVisibility());
        idleFor(1);
        assertEquals(View.VISIBLE, stage.getVisibility());
        idleFor(SettingsStore.getInstance().getSlideTime());
        // The first back only stops the slideshow and leaves the preview on its current slide; a
        // second back closes the preview.
        screen.onBackPressed();
        idle();
        assertEquals(View.GONE, stage.getVisibility());
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("b", text(R.id.top_name));
        screen.onBackPressed();
        idle();
        assertEquals(View.GONE, preview.getVisibility());
    }

    @Test
    public void backButtonAndSwipeDownClose() {
        openAt(1);
        tap(R.id.top_back);
        assertEquals(View.GONE, preview.getVisibility());
        tapItem(screen, 3);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // Dragging down by a third of the height is enough to close the preview.
        swipe(preview.getHeight() / 3f);
        assertEquals(View.GONE, preview.getVisibility());
    }

    @Test
    public void rotateButtonTurnsThePictureAQuarter() {
        openAt(2);
        // The rotate button stores an orientation of 90 for the file, and the page is redrawn from
        // it.
        tap(R.id.top_video_edit);
        assertEquals(90, AlbumDataManager.getInstance().getOrientation(media("b.jpg").getPath()));
        // the page shows the 64x48 picture standing
        ImageView page = ((ViewGroup) preview.findViewById(R.id.preview_vp)).findViewById(com.prisario.gallery.R.id.preview_page_image);
        // The new drawable arrives in the background, so the test waits for its height to become
        // 64.
        waitFor(() -> page.getDrawable() != null && page.getDrawable().getIntrinsicHeight() == 64);
        assertEquals(48, page.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void infoButtonSwipeUpAndMenuOpenTheDetails() {
        openAt(2);
        tap(R.id.preview_name_alt);
        swipe(-preview.getHeight() / 3f);
        menu(R.string.menu_details);
        // The info button, the upward swipe and the details menu each start DetailActivity with
        // the shown item only; each pass of the loop takes the next of the three intents.
        for (int i = 0; i < 3; i++) {
            assertEquals(List.of("b.jpg"), names(images(started(screen, DetailActivity.class))));
        }
    }

    @Test
    public void vaultButtonMovesThePictureIntoTheVaultOnceThePasswordIsSet() {
        openAt(2);
        tap(R.id.bottom_privacy);
        // With no password set, tapping the vault button moves nothing yet.
        assertTrue(media("b.jpg").isFile());
        setPassword(screen);
        comeBack(0, screen);
        // After the password is set and the screen is shown again, the move runs in the background
        // until one private image exists.
        waitFor(() -> ImageRepository.getInstance().loadImages(false).size() == 1);
        ImageEntity moved = ImageRepository.getInstance().loadImages(false).get(0);
        // The private copy remembers the public path it came from, while that public file is
        // removed.
        assertEquals(media("b.jpg").getPath(), moved.getOriginalPath());
        assertTrue(new File(moved.getPath()).isFile());
        assertFalse(media("b.jpg").exists());
        // The preview drops the moved picture, leaving 3, and shows the next one, c.
        waitFor(() -> preview.getEntities().size() == 3);
        assertEquals("c", text(R.id.top_name));
    }

    @Test
    public void editButtonAsksForAllFilesAccessThenOpensTheEditorWhoseSaveJoinsTheList() {
        // All-files access is denied first, so the button opens the settings screen for a result
        // instead of the editor.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        openAt(2);
        tap(R.id.bottom_to_privacy_album);
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Access is granted before the cancelled result comes back; the editor still opens,
        // because the check is made again on return.
        allFilesAccess();
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Intent editorIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(EditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        EditorActivity editor = launch(EditorActivity.class, editorIntent);
        ViewGroup editorRoot = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the editor's root layout is tapped to save the edit.
        tap(editorRoot.getChildAt(1));
        // the saved copy is shown first, and the grid takes it when the editor's result comes back
        String saved = ((ImageEntity) preview.getEntities().get(0)).getPath();
        // The saved copy's name ends in _b.jpg and is placed at index 0 of the preview.
        assertTrue(new File(saved).getName().endsWith("_b.jpg") && new File(saved).isFile());
        assertEquals(0, preview.getCurrentIndex());
        // Only the editor's result code is passed back; with it, the grid reloads and shows the
        // copy, giving 5 items.
        shadowOf(screen).receiveResult(editorIntent, shadowOf(editor).getResultCode(), null);
        waitFor(() -> ((BucketTimelineAdapter) grid().getAdapter()).getItems().size() == 5);
    }

    @Test
    public void shareButtonOpensTheShareScreenWithTheShownItem() {
        openAt(3);
        tap(R.id.bottom_share);
        Intent intent = started(screen, ShareActivity.class);
        // The share screen gets all 4 shown entities, with only the item on screen marked as
        // selected.
        assertEquals(4, images(intent).size());
        assertEquals(List.of("c.jpg"), names(intent.getParcelableArrayListExtra("selected")));
    }

    @Test
    public void renameButtonRenamesTheFileButNotToNothingOrATakenName() {
        openAt(2);
        tap(R.id.bottom_rename);
        Dialog dialog = dialog();
        EditText input = dialog.findViewById(ViewIds.dialogEdit);
        // The dialog starts with the name without its extension.
        assertEquals("b", input.getText().toString());
        // A blank name and the taken name c are both refused, and the dialog stays open; the last
        // toast comes from c.
        for (String refused : new String[]{" ", "c"}) {
            input.setText(refused);
            tap(dialog.findViewById(ViewIds.dialogPositive));
            assertTrue(dialog.isShowing());
        }
        assertEquals(app.getString(R.string.file_name_exists), ShadowToast.getTextOfLatestToast());
        input.setText("beach");
        tap(dialog.findViewById(ViewIds.dialogPositive));
        // The new name keeps the .jpg extension; b.jpg is gone and c.jpg is untouched.
        waitFor(() -> media("beach.jpg").isFile());
        assertFalse(media("b.jpg").exists());
        assertTrue(media("c.jpg").isFile());
        waitFor(() -> "beach".equals(text(R.id.top_name)));
    }

    @Test
    public void moreMenuCopiesSwitchesToTitleModeAndPlays() {
        openAt(2);
        menu(R.string.file_move);
        Intent copy = started(screen, MoveToAlbumActivity.class);
        // The move entry opens MoveToAlbumActivity in copy mode, with the shown item only.
        assertTrue(copy.getBooleanExtra("copy", false));
        assertEquals(List.of("b.jpg"), names(images(copy)));
        menu(R.string.menu_title_mode);
        // Title mode is saved in the settings; the preview then shows the name and hides the top
        // toolbar.
        assertTrue(SettingsStore.getInstance().isDisplayFileName());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.top_name).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.top_toolbar).getVisibility());
        menu(R.string.slide_play);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_slide_touch_layout).getVisibility());
    }

    @Test
    public void pageTapHidesAndShowsTheControls() {
        openAt(2);
        // the host's part: a shown window has the focus
        ((ShadowViewRootImpl) Shadow.extract(screen.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        idle();
        View page = ((ViewGroup) preview.findViewById(R.id.preview_vp)).findViewById(com.prisario.gallery.R.id.preview_page_image);
        // The first tap on the page hides the top controls (gone) and the bottom controls
        // (invisible); a second tap shows both again.
        tap(page);
        assertEquals(View.GONE, preview.findViewById(R.id.top_controls).getVisibility());
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.preview_bottom_control_layout).getVisibility());
        tap(page);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.top_controls).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_bottom_control_layout).getVisibility());
    }

    @Test
    public void openPreviewSurvivesRecreation() {
        ActivityController<AlbumImageActivity> controller = controller(AlbumImageActivity.class, albumIntent());
        tapItem(controller.get(), 3);
        // After recreation, the new activity's preview is open again at index 2, the item at grid
        // position 3, with all 4 entities.
        controller.recreate();
        idle();
        PreviewLayout restored = controller.get().previewLayout;
        assertEquals(View.VISIBLE, restored.getVisibility());
        assertEquals(2, restored.getCurrentIndex());
        assertEquals(4, restored.getEntities().size());
    }
}
