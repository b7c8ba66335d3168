/*
 * Checks how public media becomes album lists, timeline sections, search results and persisted
 * flags. Each test writes files into emulated storage, sets their timestamps through at, and reads
 * them back through AlbumHelper and the AlbumDataManager singleton. The helpers album and names
 * turn the results into things that are easy to assert: a lookup by bucket name and a sorted list
 * of file names. restart rebuilds the manager over the same files and stored records, so state
 * that must survive a restart is checked only through the new instance.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.prisario.gallery.GalleryTestCase;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.HeaderEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.gallery.action.AlbumCategory;
import app.gallery.action.SettingsStore;
import d5.AlbumHelper;
import res.R;

/**
 * The public media as the album, timeline and search screens load it: files put into the emulated
 * storage, indexed by the media store stand-in, read through AlbumHelper and AlbumDataManager.
 */
public class AlbumDataManagerTest extends GalleryTestCase {

    private static File at(File file, int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, so month - 1 lets callers write calendar months. Seconds are
        // zeroed, but milliseconds are left from the current time, which is harmless at day
        // granularity.
        calendar.set(year, month - 1, day, hour, 0, 0);
        file.setLastModified(calendar.getTimeInMillis());
        return file;
    }

    private static GroupEntity album(List<GroupEntity> albums, String name) {
        for (GroupEntity group : albums) {
            if (name.equals(group.getBucketName())) {
                return group;
            }
        }
        // Returns null when no group has this name, which the tests use to assert that an album is
        // absent.
        return null;
    }

    private static List<String> names(List<ImageEntity> images) {
        List<String> names = new ArrayList<>();
        for (ImageEntity image : images) {
            names.add(new File(image.getPath()).getName());
        }
        // Sorted so that comparisons do not depend on the order the manager returns items in.
        Collections.sort(names);
        return names;
    }

    /** The manager as the next start of the app makes it, over the same files and records. */
    private static AlbumDataManager restart() throws Exception {
        // Gives the restart(Class) helper the AlbumDataManager class, then returns the manager's
        // instance from getInstance().
        restart(AlbumDataManager.class);
        return AlbumDataManager.getInstance();
    }

    @Test
    public void albumsFromFilesHaveCountsCoversAndBuiltInAlbums() throws Exception {
        at(picture("DCIM/Camera/c1.jpg", Color.RED), 2024, 1, 1, 9);
        File newest = at(picture("DCIM/Camera/c2.jpg", Color.GREEN), 2024, 1, 2, 9);
        at(picture("Pictures/Screenshots/s1.png", Color.BLUE), 2024, 1, 3, 9);
        at(picture("Travel/t1.jpg", Color.CYAN), 2024, 1, 4, 9);
        File travelCover = at(picture("Travel/t2.jpg", Color.YELLOW), 2024, 1, 5, 9);
        at(video("Movies/v1.mp4"), 2024, 1, 6, 9);
        at(picture("Download/d1.jpg", Color.BLACK), 2024, 1, 7, 9);

        // The albums tab: folders and built-in albums, without "all" and "videos".
        List<GroupEntity> albums = AlbumHelper.getAlbumsWithFolders(app, AlbumCategory.ALL);
        // Built-in albums are looked up by their localised names. Camera holds c1 and c2, and its
        // cover is c2, the newer file (Jan 2 against Jan 1).
        GroupEntity camera = album(albums, app.getString(R.string.camera));
        assertEquals(1, camera.getId());
        assertEquals(2, camera.getCount());
        assertEquals(newest.getPath(), camera.getPath());
        assertEquals(7, album(albums, app.getString(R.string.screenshots)).getId());
        assertEquals(1, album(albums, app.getString(R.string.screenshots)).getCount());
        assertEquals(2, album(albums, "Travel").getCount());
        assertEquals(travelCover.getPath(), album(albums, "Travel").getPath());
        assertEquals(1, album(albums, "Movies").getCount());
        assertNull(album(albums, app.getString(R.string.allPhotos)));
        // Five folders are listed: camera, screenshots, download, Travel and Movies. The "all" and
        // "videos" albums stay out of this tab.
        assertEquals(5, albums.size());
        // Default order: the built-in albums lead, then the download folder.
        assertEquals(1, albums.get(0).getId());
        assertEquals(7, albums.get(1).getId());
        assertEquals(5, albums.get(2).getId());

        // The photo and video tabs list the albums of their media only.
        List<GroupEntity> all = AlbumHelper.getAlbumsWithDefaults(app, AlbumCategory.ALL);
        // "All" counts all seven files, the video included; the photo tab's "all" counts six, and
        // Movies and "videos" drop out.
        assertEquals(7, album(all, app.getString(R.string.allPhotos)).getCount());
        assertEquals(1, album(all, app.getString(R.string.videos)).getCount());
        List<GroupEntity> photos = AlbumHelper.getAlbumsWithDefaults(app, AlbumCategory.PHOTO);
        assertEquals(6, album(photos, app.getString(R.string.allPhotos)).getCount());
        assertNull(album(photos, "Movies"));
        assertNull(album(photos, app.getString(R.string.videos)));
        List<GroupEntity> videos = AlbumHelper.getAlbumsWithDefaults(app, AlbumCategory.VIDEO);
        assertEquals(1, album(videos, "Movies").getCount());
        assertNull(album(videos, "Travel"));

        // An album's own grid holds its files; a chosen cover stays until it is reset.
        GroupEntity travel = album(albums, "Travel");
        // loadImages returns groups, which AlbumHelper.getAllImages flattens into a single list.
        assertEquals(Arrays.asList("t1.jpg", "t2.jpg"),
                names(AlbumHelper.getAllImages(AlbumDataManager.getInstance().loadImages(travel, AlbumCategory.ALL))));
        String older = new File(travelCover.getParentFile(), "t1.jpg").getPath();
        travel.setCoverPath(older);
        // The chosen cover is stored through updateGroup and reread from a fresh album list, so t1
        // now wins over the newer t2.
        AlbumDataManager.getInstance().updateGroup(travel);
        assertEquals(older, album(AlbumHelper.getAlbumsWithFolders(app, AlbumCategory.ALL), "Travel").getPath());
        // An empty cover path resets the choice, and the cover falls back to the newest file, t2.
        AlbumDataManager.getInstance().setAlbumCover(travel, "");
        assertEquals(travelCover.getPath(), album(AlbumHelper.getAlbumsWithFolders(app, AlbumCategory.ALL), "Travel").getPath());
    }

    @Test
    public void timelineGroupsByDayMonthOrYear() {
        // Keeps its write time as the current time, so it falls under the today label.
        picture("DCIM/Camera/today.jpg", Color.RED);
        at(picture("DCIM/Camera/a.jpg", Color.RED), 2023, 3, 5, 10);
        at(picture("DCIM/Camera/b.jpg", Color.RED), 2023, 3, 5, 18);
        at(picture("DCIM/Camera/c.jpg", Color.RED), 2023, 3, 20, 10);
        at(picture("DCIM/Camera/d.jpg", Color.RED), 2023, 7, 1, 10);
        at(picture("DCIM/Camera/e.jpg", Color.RED), 2022, 12, 31, 10);

        // The grouping mode is a static field, so it is set before each load.
        AlbumCategory.dateViewType = AlbumCategory.DATE_VIEW_DAY;
        List<ImageGroupEntity> days = AlbumDataManager.getInstance().loadImages(AlbumCategory.ALL);
        // Newest first: today, Jul 1, Mar 20, Mar 5 (two pictures), Dec 31.
        assertEquals(Arrays.asList(1, 1, 1, 2, 1), sizes(days));
        assertEquals(app.getString(R.string.today_label), days.get(0).getTitle());
        assertEquals("Mar 5, 2023", days.get(3).getTitle());

        AlbumCategory.dateViewType = AlbumCategory.DATE_VIEW_MONTH;
        List<ImageGroupEntity> months = AlbumDataManager.getInstance().loadImages(AlbumCategory.ALL);
        // Months: the current month, July, March (three pictures), December 2022.
        assertEquals(Arrays.asList(1, 1, 3, 1), sizes(months));
        assertEquals("March 2023", months.get(2).getTitle());

        AlbumCategory.dateViewType = AlbumCategory.DATE_VIEW_YEAR;
        List<ImageGroupEntity> years = AlbumDataManager.getInstance().loadImages(AlbumCategory.ALL);
        // Years: the current year, 2023 (four pictures), 2022.
        assertEquals(Arrays.asList(1, 4, 1), sizes(years));
        assertEquals("2022", years.get(2).getTitle());
    }

    private static List<Integer> sizes(List<ImageGroupEntity> sections) {
        List<Integer> sizes = new ArrayList<>();
        for (ImageGroupEntity section : sections) {
            sizes.add(section.getImages().size());
        }
        return sizes;
    }

    @Test
    public void searchByNameThenByTheSuggestedType() {
        picture("DCIM/Camera/Beach_1.jpg", Color.RED);
        picture("DCIM/Camera/city.gif", Color.RED);
        picture("Beach trip/x.png", Color.RED);
        video("Movies/beach.mp4");
        AlbumDataManager manager = AlbumDataManager.getInstance();

        // The list is mutable because a picked suggestion is appended to it later.
        List<HeaderEntity> terms = new ArrayList<>(Collections.singletonList(new HeaderEntity(0, "BEACH")));
        List<ImageEntity> found = manager.searchImages(terms);
        // A term of type 0 matches case-insensitively on file names (Beach_1.jpg, beach.mp4) and
        // on the folder name, so x.png in "Beach trip" matches too.
        assertEquals(Arrays.asList("Beach_1.jpg", "beach.mp4", "x.png"), names(found));
        // Only the folder named "Beach trip" is found as an album; Movies is not, even though it
        // holds beach.mp4.
        assertEquals(1, manager.searchAlbums(terms).size());
        assertEquals("Beach trip", manager.searchAlbums(terms).get(0).getBucketName());

        // The suggestions offer the kinds found; picking one narrows the search to it.
        HeaderEntity videoKind = null;
        for (HeaderEntity suggestion : AlbumHelper.buildSuggestions(found)) {
            // Keeps the suggestion of type 3, which the test treats as the video kind.
            if (suggestion.getType() == 3) {
                videoKind = suggestion;
            }
        }
        terms.add(videoKind);
        // With both terms, only the video stays. A term of type 5 with "gif" alone picks out
        // city.gif.
        assertEquals(Collections.singletonList("beach.mp4"), names(manager.searchImages(terms)));
        assertEquals(Collections.singletonList("city.gif"),
                names(manager.searchImages(Collections.singletonList(new HeaderEntity(5, "gif")))));
        assertTrue(manager.searchImages(Collections.singletonList(new HeaderEntity(0, "nothing"))).isEmpty());
    }

    @Test
    public void favouritesAndHiddenItemsAreKeptAcrossARestart() throws Exception {
        picture("DCIM/Camera/c1.jpg", Color.RED);
        picture("Travel/t1.jpg", Color.RED);
        picture("Travel/t2.jpg", Color.RED);
        AlbumDataManager manager = AlbumDataManager.getInstance();
        List<ImageEntity> images = manager.getAllImages();
        // The probe entity holds only a path, and indexOf still finds the loaded entity with that
        // path.
        ImageEntity camera = images.get(images.indexOf(image("DCIM/Camera/c1.jpg")));
        ImageEntity travel = images.get(images.indexOf(image("Travel/t1.jpg")));
        manager.setFavorite(Collections.singletonList(camera), true);
        // setHidden returns how many items changed: 1 the first time, 0 when the item is already
        // hidden.
        assertEquals(1, manager.setHidden(Arrays.asList(travel), true));
        assertEquals(0, manager.setHidden(Arrays.asList(travel), true));

        manager = restart();
        GroupEntity favourites = album(AlbumHelper.getAlbumsWithFolders(app, AlbumCategory.ALL), app.getString(R.string.favorites));
        // After the restart, favourites shows up as a built-in album with id 2, holding only c1.
        assertEquals(2, favourites.getId());
        assertEquals(Collections.singletonList("c1.jpg"), names(manager.getGroupImages(favourites, AlbumCategory.ALL)));

        // Hidden items show, marked, until "hide pictures" is on; then no list has them.
        List<ImageEntity> shown = manager.getAllImages();
        // Hidden items still load, with isHidden set, as long as the "hide pictures" setting is
        // off.
        assertTrue(shown.get(shown.indexOf(travel)).isHidden());
        SettingsStore.getInstance().setHidePic(true);
        // init is called after the setting changes, before the lists are read again.
        AlbumCategory.init();
        assertFalse(manager.getAllImages().contains(travel));
        // Travel's count drops from two to one while t1 is filtered out.
        assertEquals(1, album(AlbumHelper.getAlbumsWithFolders(app, AlbumCategory.ALL), "Travel").getCount());

        manager.setHidden(Collections.singletonList(travel), false);
        manager.setFavorite(Collections.singletonList(camera), false);
        manager = restart();
        assertTrue(manager.getAllImages().contains(travel));
        // With no favourite left, the favourites album is no longer listed after a restart.
        assertNull(album(AlbumHelper.getAlbumsWithFolders(app, AlbumCategory.ALL), app.getString(R.string.favorites)));
    }

    private static ImageEntity image(String path) {
        // Only the path is set; that is all the indexOf lookups above need.
        ImageEntity entity = new ImageEntity();
        entity.setPath(file(path).getPath());
        return entity;
    }
}
