/*
 * Builds and orders the album and image lists a gallery shows. Album lists start from
 * AlbumDataManager's albums for a category, plus fixed albums built here and kept only when
 * loadAlbumInfo gives them a positive count. sortAlbums then applies saved per-album settings,
 * lifts pinned albums to the front and orders the rest by a sort type read from SettingsStore.
 * Image lists are grouped by date or bucket, sorted by per-album or global settings, and scanned
 * for a few date, location and media-type suggestion headers. Search history is kept as one
 * comma-joined string in SettingsStore, and content uris are resolved to MediaStore rows.
 */
package d5;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.HeaderEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import locale.LocaleUtils;

import data.AlbumDataManager;
import data.ImageEntityParser;

import repository.ImageRepository;

import app.App;
import app.ListUtils;
import ia.IoUtils;
import util.FileUtils;

import app.gallery.action.AlbumCategory;
import app.gallery.action.DateGroupFormatter;
import app.gallery.action.DateLabelFormatter;
import app.gallery.action.EntityTypeUtil;
import app.gallery.action.SettingsStore;

import path.PinyinUtils;

import app.resources.ResourceIds3;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static members; the path fields are shared by the album builders, sortAlbums and the
 * id and path predicates.
 */
public abstract class AlbumHelper {
    public static List albums;
    /**
     * The storage paths are computed once, when the class loads. isProtectedAlbum matches album
     * paths against them ignoring case, while sortAlbums and isSpecialFolderAlbum compare exactly
     * against picturesPath.
     */
    public static String cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
    public static String screenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots";
    public static String pictureScreenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots";
    public static String collagesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Collages";
    public static String picturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures";
    public static String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

    public static List<GroupEntity> getFolderAlbums(Context context) {
        // The list already holds collage and download, taken from getSpecialFolderAlbums rather
        // than the defaults, so neither appears twice.
        List<GroupEntity> list = getAlbumsWithSpecialFolders(context, AlbumCategory.ALL);
        // Drops the id 3, 14 and 2 albums that createDefaultAlbums builds with the Videos,
        // All_photos and Favorites paths, leaving only the folder-backed albums.
        ListUtils.removeMatching(list, entity -> isVirtualAlbum(entity));
        return list;
    }

    public static List<GroupEntity> buildBucketGroups() {
        ImageRepository repository = ImageRepository.getInstance();
        // count tracks the size of the group being built and restarts at 1 for each new group.
        int count = 0;
        List<ImageEntity> images = repository.loadImages(false);
        List<ImageEntity> namedImages = new ArrayList<>();
        List<GroupEntity> groups = new ArrayList<>();
        for (ImageEntity imageEntity : images) {
            if (!TextUtils.isEmpty(imageEntity.getGroupName())) {
                namedImages.add(imageEntity);
            }
        }
        // Sorting by name ignoring case puts images with the same name next to each other, so a
        // single pass can group them.
        Collections.sort(namedImages, (imageEntity, imageEntity2) -> compareByGroupName(imageEntity, imageEntity2));
        GroupEntity groupEntity = null;
        for (ImageEntity imageEntity : namedImages) {
            // A new group starts whenever the name differs from the current group's name. This
            // check is exact, case included, so "Trip" and "trip" form separate groups.
            if (groupEntity != null && imageEntity.getGroupName().equals(groupEntity.getBucketName())) {
                count++;
            } else {
                groupEntity = new GroupEntity();
                // -1 is the sort value for a group with no saved settings; sortBucketGroups
                // replaces it when a saved group has the same name.
                groupEntity.setSort(-1);
                groupEntity.setBucketName(imageEntity.getGroupName());
                // The first image in each group supplies the group's path and album path, which
                // act as its cover.
                groupEntity.setPath(imageEntity.getPath());
                groupEntity.setAlbumPath(groupEntity.getPath());
                groups.add(groupEntity);
                count = 1;
            }
            // The count is written on every image, so the last write leaves the group size. For
            // example, three images named "A" set the count to 1, 2 and then 3.
            groupEntity.setCount(count);
        }
        sortBucketGroups(groups);
        return groups;
    }

    public static ArrayList<ImageGroupEntity> groupImages(List<ImageEntity> list) {
        // Mode 2 groups by date label. Any other mode groups by bucket.
        int groupMode = SettingsStore.getInstance().getPrivateSortType();
        ArrayList<ImageGroupEntity> groups = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            ImageGroupEntity imageGroupEntity = null;
            if (groupMode == 2) {
                // Newest date taken comes first, so equal labels are next to each other and each
                // label forms one run.
                Collections.sort(list, (imageEntity, imageEntity2) -> compareByDateDesc(imageEntity, imageEntity2));
                DateLabelFormatter dateFormatter = new DateLabelFormatter(App.getInstance().getContext());
                String label = null;
                for (ImageEntity imageEntity : list) {
                    String imageLabel = dateFormatter.formatDate(imageEntity.getDateTaken());
                    // Starts a new group whenever the formatted label changes from the previous
                    // image's label. Two images with the same label that are not adjacent would
                    // form two groups, which the date sort above prevents.
                    if (imageGroupEntity == null || !imageLabel.equals(label)) {
                        imageGroupEntity = new ImageGroupEntity();
                        groups.add(imageGroupEntity);
                        imageGroupEntity.setTitle(imageLabel);
                        label = imageLabel;
                    }
                    imageGroupEntity.getImages().add(imageEntity);
                }
            } else {
                // Collections.sort is stable, so the folder-name sort below keeps ascending bucket
                // ids within the same folder name.
                Collections.sort(list, (imageEntity, imageEntity2) -> compareByBucketId(imageEntity, imageEntity2));
                Collator collator = Collator.getInstance(Locale.getDefault());
                Collections.sort(list, (imageEntity, imageEntity2) -> compareByFolderName(collator, imageEntity, imageEntity2));
                int bucketId = 0;
                for (ImageEntity imageEntity : list) {
                    int imageBucketId = imageEntity.getBucketId();
                    // bucketId starts at 0. An image whose bucket id is 0 sets it back to 0, so
                    // the next image always opens a new group. Each image with bucket id 0
                    // therefore gets a group of its own.
                    if (imageGroupEntity == null || bucketId == 0 || imageBucketId != bucketId) {
                        imageGroupEntity = new ImageGroupEntity();
                        groups.add(imageGroupEntity);
                        // The title comes from the first image of the run.
                        imageGroupEntity.setTitle(imageEntity.getBucketName());
                        bucketId = imageBucketId;
                    }
                    imageGroupEntity.getImages().add(imageEntity);
                }
            }
        }
        return groups;
    }

    public static List<GroupEntity> getAlbumsWithDefaults(Context context, int category) {
        // AlbumDataManager's albums for the category, followed by every default album with a
        // positive count, collage and download included.
        List<GroupEntity> list = AlbumDataManager.getInstance().getAlbumsByCategory(category);
        list.addAll(createDefaultAlbums(context, category));
        sortAlbums(list, category);
        return list;
    }

    public static List<HeaderEntity> buildSuggestions(List<ImageEntity> list) {
        // The order matters. addDateHeaders relies on this list starting empty, and
        // addLocationHeaders reorders the caller's list by address, so the date pass must run
        // first on the original order.
        ArrayList<HeaderEntity> headers = new ArrayList<>();
        addDateHeaders(list, headers);
        addLocationHeaders(list, headers);
        addMediaTypeHeaders(list, headers);
        return headers;
    }

    public static List<ImageEntity> getAllImages(List<ImageGroupEntity> list) {
        List<ImageEntity> images = new ArrayList<>();
        // A null list gives an empty result rather than failing; a null group inside the list is
        // not handled.
        if (list == null) {
            return images;
        }
        for (int i = 0; i < list.size(); i++) {
            images.addAll(list.get(i).getImages());
        }
        return images;
    }

    private static void addDateHeaders(List<ImageEntity> list, List<HeaderEntity> headers) {
        // Groups are built from consecutive images with the same day string, in the caller's
        // order. The same day appearing in two separate runs makes two groups.
        List<ImageGroupEntity> groups = new ArrayList<>();
        ImageGroupEntity imageGroupEntity = null;
        String date = null;
        for (ImageEntity imageEntity : list) {
            String imageDate = DateGroupFormatter.formatDay(imageEntity.getDateAdded());
            if (imageGroupEntity == null || !imageDate.equals(date)) {
                imageGroupEntity = new ImageGroupEntity();
                groups.add(imageGroupEntity);
                date = imageDate;
            }
            // The title is set again for every image, but it always equals the group's day string.
            imageGroupEntity.setTitle(imageDate);
            imageGroupEntity.getImages().add(imageEntity);
        }
        // Largest groups first. The stop at three below works as a counter only because the
        // headers list is empty when this runs.
        Collections.sort(groups, (group, group2) -> compareDateGroupsBySize(group, group2));
        for (ImageGroupEntity group : groups) {
            if (headers.size() >= 3) {
                break;
            }
            // 1 is the header kind passed for date suggestions; the day string serves as both the
            // value and the label.
            HeaderEntity headerEntity = new HeaderEntity(1, group.getTitle());
            headerEntity.setLabel(group.getTitle());
            headers.add(headerEntity);
        }
    }

    public static List<GroupEntity> getDefaultAlbums(Context context, int category) {
        List<GroupEntity> albums = createDefaultAlbums(context, category);
        // Collage and download are removed here; getSpecialFolderAlbums adds them back at the
        // front when their counts are positive.
        ListUtils.removeMatching(albums, entity -> isCollageOrDownloadAlbum(entity));
        return albums;
    }

    public static void saveSearchHistory(List<String> list) {
        // Each entry is followed by a comma, trailing one included. For example, ["cat","dog"] is
        // saved as "cat,dog,", which getSearchHistory reads back as the same two entries. An entry
        // that itself contains a comma comes back split.
        StringBuilder sb = new StringBuilder();
        for (String entry : list) {
            sb.append(entry);
            sb.append(",");
        }
        SettingsStore.getInstance().setSearchHistory(sb.toString());
    }

    public static List<GroupEntity> getAlbumsWithFolders(Context context, int category) {
        List<GroupEntity> list = AlbumDataManager.getInstance().getAlbumsByCategory(category);
        list.addAll(createDefaultAlbums(context, category));
        // Drops the id 14 and id 3 albums (All_photos and Videos), so this list keeps Favorites,
        // unlike getFolderAlbums.
        ListUtils.removeMatching(list, entity -> isAllOrVideoAlbum(entity));
        sortAlbums(list, category);
        return list;
    }

    public static void sortAlbums(List<GroupEntity> list, int category) {
        int sortType;
        boolean sortDesc;
        // The ALL category reads one pair of settings; every other category shares the other pair.
        if (category == AlbumCategory.ALL) {
            sortType = SettingsStore.getInstance().getAllAlbumSortType();
            sortDesc = SettingsStore.getInstance().isAllAlbumSortDesc();
        } else {
            sortType = SettingsStore.getInstance().getNewAlbumSortType();
            sortDesc = SettingsStore.getInstance().isAlbumSortDesc();
        }
        // Must run before the pin check and the sorts, because it loads the pin time, the sort
        // fields and the album type from saved settings.
        applyAlbumSettings(list);
        List<GroupEntity> pinned = new ArrayList<>();
        for (GroupEntity groupEntity : list) {
            if (groupEntity.isPin()) {
                pinned.add(groupEntity);
            }
        }
        if (!pinned.isEmpty()) {
            // Pinned albums leave the list before sorting, so neither the sort nor the reverse
            // below touches them.
            list.removeAll(pinned);
            // Most recently pinned first, by comparing pin times.
            Collections.sort(pinned, (groupEntity, groupEntity2) -> compareByPinTime(groupEntity, groupEntity2));
        }
        // Sort type 0 keeps the current order of user albums, moves system albums to the front and
        // saves the resulting order.
        if (sortType == 0) {
            // Default order: built-in albums first, then the special folders
            List<GroupEntity> systemAlbums = new ArrayList<>();
            GroupEntity downloadsAlbum = null;
            for (GroupEntity groupEntity : list) {
                if (isDefaultAlbum(groupEntity)) {
                    // Default albums are marked with album type 2. Every other album, special
                    // folders included, reaches the type 1 assignment below.
                    groupEntity.setAlbumType(2);
                    systemAlbums.add(groupEntity);
                    continue;
                }
                if (isSpecialFolderAlbum(groupEntity)) {
                    if (groupEntity.getId() == 5) {
                        downloadsAlbum = groupEntity;
                    }
                    // When the pictures folder is reached after the downloads album, it is
                    // inserted just before downloads. For example, encounter order [camera,
                    // download, pictures] gives [camera, pictures, download]. If pictures comes
                    // first, both keep their encounter order.
                    if (downloadsAlbum != null && groupEntity.getAlbumPath().equals(picturesPath)) {
                        systemAlbums.add(systemAlbums.indexOf(downloadsAlbum), groupEntity);
                    } else {
                        systemAlbums.add(groupEntity);
                    }
                }
                groupEntity.setAlbumType(1);
            }
            // Only system albums are moved; user albums keep their relative order behind them.
            list.removeAll(systemAlbums);
            list.addAll(0, systemAlbums);
            // The order is saved after the system albums move but before pinned albums are put
            // back at the front.
            AlbumDataManager.getInstance().saveAlbumOrder(list);
        } else {
            Comparator<GroupEntity> comparator;
            if (sortType == 4) {
                // Sorting by name first and then, stably, by the category's sort field makes name
                // the tie-break among equal sort values.
                Collections.sort(list, (groupEntity, groupEntity2) -> compareByName(groupEntity, groupEntity2));
                // PHOTO uses the photo-album sort value, VIDEO the video-album sort value, and any
                // other category the general sort value.
                comparator = category == AlbumCategory.PHOTO ? ((groupEntity, groupEntity2) -> compareByPhotoSort(groupEntity, groupEntity2))
                        : category == AlbumCategory.VIDEO ? ((groupEntity, groupEntity2) -> compareByVideoSort(groupEntity, groupEntity2))
                        : (groupEntity, groupEntity2) -> compareBySort(groupEntity, groupEntity2);
                Collections.sort(list, comparator);
            } else if (sortType == 6) {
                Collections.shuffle(list);
            } else {
                int type = sortType;
                // A final copy of the sort type so the lambda can capture it.
                comparator = (groupEntity, groupEntity2) -> compareAlbumsByType(type, groupEntity, groupEntity2);
                Collections.sort(list, comparator);
            }
        }
        // Types 0 and 4 are never reversed. The reverse also applies after a shuffle, which is
        // still a random order.
        if (sortDesc && sortType != 0 && sortType != 4) {
            Collections.reverse(list);
        }
        if (!pinned.isEmpty()) {
            // Pinned albums always end up ahead of the sorted albums.
            list.addAll(0, pinned);
        }
    }

    public static List<GroupEntity> getAlbumsWithSpecialFolders(Context context, int category) {
        // Default albums without collage and download, followed by the category albums with
        // collage and download at their front, then sorted.
        List<GroupEntity> list = getDefaultAlbums(context, category);
        list.addAll(getSpecialFolderAlbums(context, category));
        sortAlbums(list, category);
        return list;
    }

    private static void sortBucketGroups(List<GroupEntity> list) {
        // Saved settings are matched by exact bucket name. If several saved entries share a name,
        // the last one in the list wins.
        List<GroupEntity> settings = ImageRepository.getInstance().getGroupSettings();
        for (GroupEntity groupEntity : list) {
            for (GroupEntity saved : settings) {
                if (saved.getBucketName().equals(groupEntity.getBucketName())) {
                    groupEntity.setDateTaken(saved.getDateTaken());
                    groupEntity.setSort(saved.getSort());
                    groupEntity.setCoverPath(saved.getCoverPath());
                    groupEntity.setImageSortType(saved.getImageSortType());
                    groupEntity.setImageSortDesc(saved.isImageSortDesc());
                }
            }
        }
        int sortType = SettingsStore.getInstance().getPrivateFolderSortType();
        Comparator<GroupEntity> comparator;
        // Type 3 sorts by date taken, 1 by collated name, 2 by count and 4 by the saved sort
        // value. Any other type keeps the name order built in buildBucketGroups.
        if (sortType == 3) {
            comparator = (groupEntity, groupEntity2) -> compareByDateTaken(groupEntity, groupEntity2);
            Collections.sort(list, comparator);
        } else if (sortType == 1) {
            // English collation when the English setting is on, otherwise the current locale from
            // LocaleUtils.
            Collator collator = Collator.getInstance(SettingsStore.getInstance().isUseEnglish() ? Locale.ENGLISH : LocaleUtils.getCurrentLocale());
            Collections.sort(list, (groupEntity, groupEntity2) -> compareByCollatedName(collator, groupEntity, groupEntity2));
        } else if (sortType == 2) {
            comparator = (groupEntity, groupEntity2) -> compareByCount(groupEntity, groupEntity2);
            Collections.sort(list, comparator);
        } else if (sortType == 4) {
            comparator = (groupEntity, groupEntity2) -> compareBySort(groupEntity, groupEntity2);
            Collections.sort(list, comparator);
        }
        // The reverse applies to every type except 4, including types that left the order
        // unchanged.
        if (SettingsStore.getInstance().isPrivacyFolderSortReverse() && sortType != 4) {
            Collections.reverse(list);
        }
    }

    public static List<GroupEntity> getSpecialFolderAlbums(Context context, int category) {
        List<GroupEntity> albums = AlbumDataManager.getInstance().getAlbumsByCategory(category);
        // Built fresh, with ids 4 and 5, and kept only if loadAlbumInfo gives them a positive
        // count.
        GroupEntity collage = new GroupEntity(4, context.getString(ResourceIds3.collage), collagesPath);
        GroupEntity download = new GroupEntity(5, context.getString(ResourceIds3.download), downloadsPath);
        AlbumDataManager.getInstance().loadAlbumInfo(collage, category);
        AlbumDataManager.getInstance().loadAlbumInfo(download, category);
        if (download.getCount() > 0) {
            // Download is inserted at index 0 before collage is, so when both are kept the list
            // begins with collage and then download.
            albums.add(0, download);
        }
        if (collage.getCount() > 0) {
            albums.add(0, collage);
        }
        return albums;
    }

    public static void sortImages(List<ImageEntity> list, int sortType, boolean sortDesc) {
        // Type 6 shuffles and type 1 sorts by bucket name, with Camera first. Any other type goes
        // to compareImagesByField, whose numbering differs from compareImagesBy.
        if (sortType == 6) {
            Collections.shuffle(list);
        } else if (sortType == 1) {
            Collator collator = Collator.getInstance(Locale.getDefault());
            Collections.sort(list, (imageEntity, imageEntity2) -> compareByFolderName(collator, imageEntity, imageEntity2));
        } else {
            Collections.sort(list, (imageEntity, imageEntity2) -> compareImagesByField(sortType, imageEntity, imageEntity2));
        }
        // A shuffled list is never reversed; every other type is reversed when sortDesc is set.
        if (sortDesc && sortType != 6) {
            Collections.reverse(list);
        }
    }

    public static int getMaxVideoClip() {
        return 9999;
    }

    public static ImageEntity findImageByUri(Context context, Uri uri) {
        String path = resolveFilePath(context, uri);
        ImageEntity imageEntity = null;
        // No path means no lookup at all; the result is null.
        if (path == null) {
            return null;
        }
        try {
            Uri contentUri = MediaStore.Files.getContentUri("external");
            String[] selectionArgs = {path};
            Cursor cursor = context.getContentResolver()
                    .query(contentUri, null, "_data=? AND media_type in (1, 3)", selectionArgs, null);
            if (cursor != null) {
                // Only the first matching row is parsed. No row, or an exception, leaves the
                // result null.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    imageEntity = new ImageEntity();
                    ImageEntityParser.fillFromCursor(cursor, imageEntity);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageEntity;
    }

    public static String getDefaultAlbumName(Context context, List<GroupEntity> list) {
        // Tries the album label followed by 1, 2, up to 999, and returns the first name no album
        // uses exactly. For example, if "<label> 1" and "<label> 2" exist, the result is "<label>
        // 3". When all 999 names are taken, the result is an empty string.
        for (int number = 1; number < 1000; number++) {
            String name = context.getString(ResourceIds3.album) + " " + number;
            if (!isAlbumNameUsed(name, list)) {
                return name;
            }
        }
        return "";
    }

    public static List<String> getSearchHistory() {
        List<String> history = new ArrayList<>();
        String saved = SettingsStore.getInstance().getSearchHistory();
        if (!TextUtils.isEmpty(saved)) {
            // split drops the trailing empty piece, and empty pieces in between are skipped, so
            // the trailing comma written by saveSearchHistory adds no entry.
            for (String entry : saved.split(",")) {
                if (!TextUtils.isEmpty(entry)) {
                    history.add(entry);
                }
            }
        }
        return history;
    }

    public static List<GroupEntity> createDefaultAlbums(Context context, int category) {
        List<GroupEntity> albums = new ArrayList<>();
        // Each fixed album gets an id, a label and a path. All_photos, Videos and Favorites use
        // plain names, and the rest use the storage paths above.
        GroupEntity allPhotos = new GroupEntity(14, context.getString(ResourceIds3.allPhotos), "All_photos");
        GroupEntity videos = new GroupEntity(3, context.getString(ResourceIds3.videos), "Videos");
        GroupEntity camera = new GroupEntity(1, context.getString(ResourceIds3.camera), cameraPath);
        GroupEntity screenshots = new GroupEntity(7, context.getString(ResourceIds3.screenshots), screenshotsPath);
        GroupEntity favorites = new GroupEntity(2, context.getString(ResourceIds3.favorites), "Favorites");
        GroupEntity collage = new GroupEntity(4, context.getString(ResourceIds3.collage), collagesPath);
        GroupEntity download = new GroupEntity(5, context.getString(ResourceIds3.download), downloadsPath);
        // loadAlbumInfo fills each album for the given category; the count it sets decides below
        // whether the album is kept.
        AlbumDataManager.getInstance().loadAlbumInfo(allPhotos, category);
        AlbumDataManager.getInstance().loadAlbumInfo(videos, category);
        AlbumDataManager.getInstance().loadAlbumInfo(camera, category);
        AlbumDataManager.getInstance().loadAlbumInfo(screenshots, category);
        AlbumDataManager.getInstance().loadAlbumInfo(favorites, category);
        AlbumDataManager.getInstance().loadAlbumInfo(collage, category);
        AlbumDataManager.getInstance().loadAlbumInfo(download, category);
        // Kept albums stay in this fixed order, and an album with zero count is left out.
        if (allPhotos.getCount() > 0) {
            albums.add(allPhotos);
        }
        if (videos.getCount() > 0) {
            albums.add(videos);
        }
        if (camera.getCount() > 0) {
            albums.add(camera);
        }
        if (screenshots.getCount() > 0) {
            albums.add(screenshots);
        }
        if (favorites.getCount() > 0) {
            albums.add(favorites);
        }
        if (collage.getCount() > 0) {
            albums.add(collage);
        }
        if (download.getCount() > 0) {
            albums.add(download);
        }
        return albums;
    }

    private static void applyAlbumSettings(List<GroupEntity> list) {
        List<GroupEntity> settings = AlbumDataManager.getInstance().getAlbumSettings();
        for (GroupEntity groupEntity : list) {
            for (GroupEntity saved : settings) {
                // Saved settings are matched by exact album path. With several matches, the last
                // one wins.
                if (saved.getAlbumPath().equals(groupEntity.getAlbumPath())) {
                    // A saved cover is used only if its file still exists; otherwise the album
                    // keeps its current path. The other fields are copied regardless.
                    if (!TextUtils.isEmpty(saved.getCoverPath()) && FileUtils.exists(saved.getCoverPath())) {
                        groupEntity.setPath(saved.getCoverPath());
                        groupEntity.setCoverPath(saved.getCoverPath());
                        // The orientation is looked up from the saved entry's path, not from its
                        // cover path.
                        groupEntity.setOrientation(AlbumDataManager.getInstance().getOrientation(saved.getPath()));
                    }
                    groupEntity.setSort(saved.getSort());
                    groupEntity.setPhotoAlbumSort(saved.getPhotoAlbumSort());
                    groupEntity.setVideoAlbumSort(saved.getVideoAlbumSort());
                    groupEntity.setDefaultSort(saved.getDefaultSort());
                    groupEntity.setPinTime(saved.getPinTime());
                    // Sort type 0 in sortAlbums overwrites this album type afterwards.
                    groupEntity.setAlbumType(saved.getAlbumType());
                    groupEntity.setImageSortType(saved.getImageSortType());
                    groupEntity.setImageSortDesc(saved.isImageSortDesc());
                }
            }
        }
    }

    public static boolean isAlbumExists(String albumPath) {
        return isAlbumPathPresent(AlbumDataManager.getInstance().getAlbums(false), albumPath);
    }

    /**
     * An empty list gives true.
     */
    public static boolean areAllPinned(List<GroupEntity> list) {
        for (GroupEntity groupEntity : list) {
            if (!groupEntity.isPin()) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasNoHiddenImages(List<ImageEntity> list) {
        // A null or empty list gives false. Otherwise the result is true only when no item reports
        // isImage.
        if (list != null && !list.isEmpty()) {
            for (ImageEntity imageEntity : list) {
                if (imageEntity.isImage()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isAlbumPathPresent(List<GroupEntity> list, String albumPath) {
        for (GroupEntity groupEntity : list) {
            if (groupEntity.getAlbumPath().equals(albumPath)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsOtherMedia(List<ImageEntity> list) {
        // Returns true at the first item that is not an image, or that is a GIF or animated image.
        // An empty list gives false.
        for (ImageEntity imageEntity : list) {
            if (imageEntity.isImage() && !EntityTypeUtil.isGif(imageEntity.getPath()) && !EntityTypeUtil.isAnimated(imageEntity.getPath())) {
                continue;
            }
            return true;
        }
        return false;
    }

    public static boolean isDefaultAlbum(GroupEntity groupEntity) {
        // A null album counts as default. The ids are those createDefaultAlbums gives to
        // All_photos, Videos, screenshots, Favorites and camera, which leaves out collage (4) and
        // download (5).
        return groupEntity == null || groupEntity.getId() == 14 || groupEntity.getId() == 3 || groupEntity.getId() == 7
                || groupEntity.getId() == 2 || groupEntity.getId() == 1;
    }

    public static boolean isProtectedAlbum(GroupEntity groupEntity) {
        // A null album counts as protected. Beyond the id checks, an album whose path equals one
        // of the storage paths, ignoring case, is protected whatever its id.
        return groupEntity == null || groupEntity.getId() == 14 || groupEntity.getId() == 3 || groupEntity.getId() == 7
                || groupEntity.getId() == 2 || groupEntity.getId() == 4 || groupEntity.getId() == 1 || groupEntity.getId() == 5
                || groupEntity.getId() == 8 || groupEntity.getId() == 6 || groupEntity.getId() == 9
                || groupEntity.getAlbumPath().equalsIgnoreCase(cameraPath) || groupEntity.getAlbumPath().equalsIgnoreCase(collagesPath)
                || groupEntity.getAlbumPath().equalsIgnoreCase(downloadsPath) || groupEntity.getAlbumPath().equalsIgnoreCase(screenshotsPath)
                || groupEntity.getAlbumPath().equalsIgnoreCase(pictureScreenshotsPath);
    }

    public static boolean isSpecialFolderAlbum(GroupEntity groupEntity) {
        // && binds tighter than ||, so the pictures path counts only while the pictures-folder
        // setting is on. A null album counts as special.
        return groupEntity == null || groupEntity.getId() == 4 || groupEntity.getId() == 5
                || SettingsStore.getInstance().isPicturesFolderShown() && groupEntity.getAlbumPath().equals(picturesPath);
    }

    /**
     * The manual sort value of a new album: after every album ordered so far.
     */
    public static long getDefaultSort() {
        return System.currentTimeMillis();
    }

    /**
     * Details need at least one item.
     */
    public static boolean isDetailUnavailable(List<ImageEntity> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Items already hidden can't be hidden again.
     */
    public static boolean isHideUnavailable(List<ImageEntity> list) {
        for (ImageEntity imageEntity : list) {
            if (imageEntity.isHidden()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAlbumNameUsed(String name, List<GroupEntity> list) {
        for (GroupEntity groupEntity : list) {
            if (groupEntity.getBucketName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBuiltInBucket(GroupEntity groupEntity) {
        int bucketId = groupEntity.getBucketId();
        // Compares only the bucket id against AlbumDataManager's constants, ignoring the album's
        // id and path.
        return bucketId == AlbumDataManager.CAMERA_BUCKET_ID || bucketId == AlbumDataManager.COLLAGES_BUCKET_ID
                || bucketId == AlbumDataManager.DOWNLOADS_BUCKET_ID || bucketId == AlbumDataManager.SCREENSHOTS_BUCKET_ID
                || bucketId == AlbumDataManager.PICTURE_SCREENSHOTS_BUCKET_ID;
    }

    private static int compareImagesBy(int sortType, ImageEntity imageEntity, ImageEntity imageEntity2) {
        // Type 1 compares the pinyin form of the path, 2 size, 5 path ignoring case and 7 date
        // modified. Any other type compares date added. This numbering is used by getSortedImages.
        if (sortType != 1) {
            if (sortType != 2) {
                if (sortType != 5) {
                    return sortType != 7 ? Long.compare(imageEntity.getDateAdded(), imageEntity2.getDateAdded()) : Long.compare(imageEntity.getDateModified(), imageEntity2.getDateModified());
                }
                return imageEntity.getPath().compareToIgnoreCase(imageEntity2.getPath());
            }
            return Long.compare(imageEntity.getSize(), imageEntity2.getSize());
        }
        return PinyinUtils.toPinyin(imageEntity.getPath()).compareToIgnoreCase(PinyinUtils.toPinyin(imageEntity2.getPath()));
    }

    private static boolean isVideoAlbum(GroupEntity groupEntity) {
        // Id 3 is the Videos album built in createDefaultAlbums.
        return groupEntity.getId() == 3;
    }

    private static boolean isVirtualAlbum(GroupEntity groupEntity) {
        return groupEntity.getId() == 3 || groupEntity.getId() == 14 || groupEntity.getId() == 2;
    }

    private static boolean isCollageOrDownloadAlbum(GroupEntity groupEntity) {
        return groupEntity.getId() == 4 || groupEntity.getId() == 5;
    }

    private static boolean isAllOrVideoAlbum(GroupEntity groupEntity) {
        return groupEntity.getId() == 14 || groupEntity.getId() == 3;
    }

    private static int compareByLocation(ImageEntity imageEntity, ImageEntity imageEntity2) {
        return imageEntity.getAddress().compareToIgnoreCase(imageEntity2.getAddress());
    }

    private static int compareLocationGroupsBySize(ImageGroupEntity imageGroupEntity, ImageGroupEntity imageGroupEntity2) {
        // Larger groups sort first; equal sizes compare as 0, so a stable sort keeps them in
        // address order.
        if (imageGroupEntity.getImages().size() > imageGroupEntity2.getImages().size()) {
            return -1;
        }
        return imageGroupEntity.getImages().size() == imageGroupEntity2.getImages().size() ? 0 : 1;
    }

    private static int compareByGroupName(ImageEntity imageEntity, ImageEntity imageEntity2) {
        // Ignores case; buildBucketGroups still splits groups on exact equality.
        return imageEntity.getGroupName().compareToIgnoreCase(imageEntity2.getGroupName());
    }

    private static int compareByDateDesc(ImageEntity imageEntity, ImageEntity imageEntity2) {
        // Later date taken sorts first, so the newest images lead.
        if (imageEntity2.getDateTaken() > imageEntity.getDateTaken()) {
            return 1;
        }
        return imageEntity2.getDateTaken() == imageEntity.getDateTaken() ? 0 : -1;
    }

    private static int compareByBucketId(ImageEntity imageEntity, ImageEntity imageEntity2) {
        return Integer.compare(imageEntity.getBucketId(), imageEntity2.getBucketId());
    }

    /**
     * A "Camera" bucket sorts before all others, then empty names, then the rest by collator.
     */
    private static int compareByFolderName(Collator collator, ImageEntity imageEntity, ImageEntity imageEntity2) {
        boolean camera = "Camera".equals(imageEntity.getBucketName());
        boolean camera2 = "Camera".equals(imageEntity2.getBucketName());
        if (camera || camera2) {
            return camera == camera2 ? 0 : camera ? -1 : 1;
        }
        return compareNames(collator, imageEntity.getBucketName(), imageEntity2.getBucketName());
    }

    /**
     * Empty names sort first; two empty names are equal.
     */
    private static int compareNames(Collator collator, String name, String name2) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name2)) {
            return Boolean.compare(!TextUtils.isEmpty(name), !TextUtils.isEmpty(name2));
        }
        return collator.compare(name, name2);
    }

    private static int compareDateGroupsBySize(ImageGroupEntity imageGroupEntity, ImageGroupEntity imageGroupEntity2) {
        // Larger groups sort first; equal sizes compare as 0, so ties keep the order of their
        // first appearance.
        if (imageGroupEntity.getImages().size() > imageGroupEntity2.getImages().size()) {
            return -1;
        }
        return imageGroupEntity.getImages().size() == imageGroupEntity2.getImages().size() ? 0 : 1;
    }

    private static int compareByVideoSort(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Long.compare(groupEntity.getVideoAlbumSort(), groupEntity2.getVideoAlbumSort());
    }

    private static int compareBySort(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Long.compare(groupEntity.getSort(), groupEntity2.getSort());
    }

    private static int compareAlbumsByType(int sortType, GroupEntity groupEntity, GroupEntity groupEntity2) {
        // Type 2 compares count, 3 date taken, 5 album path ignoring case and 7 last modify. Any
        // other type compares bucket name ignoring case. Ascending in every case; sortAlbums
        // reverses for descending order.
        if (sortType != 2) {
            if (sortType != 3) {
                return sortType != 5 ? sortType != 7 ? groupEntity.getBucketName().compareToIgnoreCase(groupEntity2.getBucketName()) : Long.compare(groupEntity.getLastModify(), groupEntity2.getLastModify()) : groupEntity.getAlbumPath().compareToIgnoreCase(groupEntity2.getAlbumPath());
            }
            return Long.compare(groupEntity.getDateTaken(), groupEntity2.getDateTaken());
        }
        return groupEntity.getCount() - groupEntity2.getCount();
    }

    private static int compareByPinTime(GroupEntity groupEntity, GroupEntity groupEntity2) {
        if (groupEntity.getPinTime() == groupEntity2.getPinTime()) {
            return 0;
        }
        // Larger pin time sorts first, so the most recently pinned album leads.
        return groupEntity.getPinTime() > groupEntity2.getPinTime() ? -1 : 1;
    }

    /**
     * Empty names sort first; the rest compare ignoring case.
     */
    private static int compareByName(GroupEntity groupEntity, GroupEntity groupEntity2) {
        if (TextUtils.isEmpty(groupEntity.getBucketName()) || TextUtils.isEmpty(groupEntity2.getBucketName())) {
            return Boolean.compare(!TextUtils.isEmpty(groupEntity.getBucketName()), !TextUtils.isEmpty(groupEntity2.getBucketName()));
        }
        return groupEntity.getBucketName().compareToIgnoreCase(groupEntity2.getBucketName());
    }

    private static int compareByPhotoSort(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Long.compare(groupEntity.getPhotoAlbumSort(), groupEntity2.getPhotoAlbumSort());
    }

    private static int compareByDateTaken(GroupEntity groupEntity, GroupEntity groupEntity2) {
        return Long.compare(groupEntity.getDateTaken(), groupEntity2.getDateTaken());
    }

    /**
     * Empty names sort first; the rest compare by collator.
     */
    private static int compareByCollatedName(Collator collator, GroupEntity groupEntity, GroupEntity groupEntity2) {
        return compareNames(collator, groupEntity.getBucketName(), groupEntity2.getBucketName());
    }

    private static int compareByCount(GroupEntity groupEntity, GroupEntity groupEntity2) {
        // Ascending by item count; sortBucketGroups reverses it when the reverse setting is on.
        return groupEntity.getCount() - groupEntity2.getCount();
    }

    private static int compareImagesByField(int sortType, ImageEntity imageEntity, ImageEntity imageEntity2) {
        long value;
        long value2;
        // Type 3 compares size, 4 date modified and 5 date added. Any other type compares date
        // taken. This mapping differs from compareImagesBy, where 2 is size and 5 is path.
        if (sortType == 3) {
            value = imageEntity.getSize();
            value2 = imageEntity2.getSize();
        } else if (sortType == 4) {
            value = imageEntity.getDateModified();
            value2 = imageEntity2.getDateModified();
        } else if (sortType != 5) {
            value = imageEntity.getDateTaken();
            value2 = imageEntity2.getDateTaken();
        } else {
            value = imageEntity.getDateAdded();
            value2 = imageEntity2.getDateAdded();
        }
        return Long.compare(value, value2);
    }

    // Resolves a file path for a "file" or content uri, falling back to a lookup by name and size
    private static String resolveFilePath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            if ("file".equals(uri.getScheme())) {
                // A file uri already carries the path, so no query is made.
                return uri.getPath();
            }
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Prefers the row's _data column, the stored file path.
            int columnIndex = cursor.getColumnIndex("_data");
            if (columnIndex != -1) {
                return cursor.getString(columnIndex);
            }
            int nameIndex = cursor.getColumnIndex("_display_name");
            int sizeIndex = cursor.getColumnIndex("_size");
            // Without _data, looks the file up by display name and size; both columns must be
            // present.
            if (nameIndex != -1 && sizeIndex != -1) {
                return findPathByNameAndSize(context, cursor.getString(nameIndex), cursor.getLong(sizeIndex));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every return, early ones included; the file-uri return leaves cursor null.
            IoUtils.closeQuietly(cursor);
        }
    }

    private static String findPathByNameAndSize(Context context, String displayName, long fileSize) {
        Cursor cursor = null;
        try {
            try {
                Uri contentUri = MediaStore.Files.getContentUri("external");
                String[] projection = {"_data"};
                String selection = "_display_name=? and _size = ?";
                String[] selectionArgs = {displayName, String.valueOf(fileSize)};
                cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
                // Only the first row is read, so when several files share the same name and size,
                // whichever comes first is returned.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    public static List<ImageEntity> getSortedImages(GroupEntity groupEntity, int mode) {
        List<ImageEntity> images = AlbumDataManager.getInstance().getGroupImages(groupEntity, mode);
        int sortType;
        boolean sortDesc;
        // A positive per-album sort type takes precedence; 0 or less falls back to the grid-wide
        // settings, descending flag included.
        if (groupEntity.getImageSortType() > 0) {
            sortType = groupEntity.getImageSortType();
            sortDesc = groupEntity.isImageSortDesc();
        } else {
            sortType = SettingsStore.getInstance().getGridImageSortType();
            sortDesc = SettingsStore.getInstance().isGridImageSortDesc();
        }
        if (sortType == 6) {
            Collections.shuffle(images);
        } else {
            int type = sortType;
            Collections.sort(images, (imageEntity, imageEntity2) -> compareImagesBy(type, imageEntity, imageEntity2));
        }
        // A shuffled list is never reversed.
        if (sortDesc && sortType != 6) {
            Collections.reverse(images);
        }
        return images;
    }

    private static void addLocationHeaders(List<ImageEntity> list, List<HeaderEntity> headers) {
        // Sorts the caller's list in place by address, so equal addresses are next to each other
        // and each forms one group.
        Collections.sort(list, (imageEntity, imageEntity2) -> compareByLocation(imageEntity, imageEntity2));
        List<ImageGroupEntity> groups = new ArrayList<>();
        ImageGroupEntity imageGroupEntity = null;
        String groupAddress = null;
        for (ImageEntity imageEntity : list) {
            String address = imageEntity.getAddress();
            if (imageGroupEntity == null || !address.equals(groupAddress)) {
                imageGroupEntity = new ImageGroupEntity();
                groups.add(imageGroupEntity);
                groupAddress = address;
            }
            imageGroupEntity.setTitle(address);
            imageGroupEntity.getImages().add(imageEntity);
        }
        Collections.sort(groups, (group, group2) -> compareLocationGroupsBySize(group, group2));
        int size = 0;
        for (ImageGroupEntity group : groups) {
            // Images with this placeholder address never become a header, however large their
            // group is.
            if (group.getTitle().equals("unknow_address")) {
                continue;
            }
            // This counter covers location headers only, so up to three are added after any date
            // headers.
            if (size >= 3) {
                break;
            }
            // 2 is the header kind passed for location suggestions.
            HeaderEntity headerEntity = new HeaderEntity(2, group.getTitle());
            headerEntity.setLabel(group.getTitle());
            headers.add(headerEntity);
            size++;
        }
    }

    public static List<GroupEntity> getAlbumList(Context context) {
        // Built from PHOTO-category albums but sorted with the ALL settings, so the ALL sort type
        // and descending flag apply.
        List<GroupEntity> list = getDefaultAlbums(context, AlbumCategory.PHOTO);
        list.addAll(getSpecialFolderAlbums(context, AlbumCategory.PHOTO));
        // Drops the id 3 Videos album.
        ListUtils.removeMatching(list, entity -> isVideoAlbum(entity));
        sortAlbums(list, AlbumCategory.ALL);
        return list;
    }

    private static void addMediaTypeHeaders(List<ImageEntity> list, List<HeaderEntity> headers) {
        boolean hasImage = false;
        boolean hasVideo = false;
        int typeCount = 0;
        boolean hasGif = false;
        for (ImageEntity imageEntity : list) {
            // Each item can raise at most one flag, the first one that applies. For example, the
            // first photo sets hasImage, so a GIF is flagged only when a later item is a GIF.
            if (!hasImage && imageEntity.isImage()) {
                typeCount++;
                hasImage = true;
            } else if (!hasVideo && !imageEntity.isImage()) {
                typeCount++;
                hasVideo = true;
            } else if (!hasGif && EntityTypeUtil.isGif(imageEntity.getPath())) {
                typeCount++;
                hasGif = true;
            }
            // Once all three kinds have been seen, the rest of the list is not read.
            if (typeCount >= 3) {
                break;
            }
        }
        // A header is added only when at least two kinds were seen. For example, photos plus one
        // GIF give photo and GIF headers, while a list of photos alone gives none.
        if (typeCount > 1 && hasImage) {
            headers.add(new HeaderEntity(4, App.getInstance().getContext().getResources().getString(ResourceIds3.photoLabel)));
        }
        if (typeCount > 1 && hasVideo) {
            headers.add(new HeaderEntity(3, App.getInstance().getContext().getResources().getString(ResourceIds3.videoLabel)));
        }
        if (typeCount > 1 && hasGif) {
            headers.add(new HeaderEntity(5, App.getInstance().getContext().getResources().getString(ResourceIds3.gifLabel)));
        }
    }
}
