/*
 * Carries one media item between the data layer and the screens, and across Parcels. The Parcel
 * constructor must read every field in the order writeToParcel writes it, and copy reuses that
 * same pair to clone an entity. Several answers are derived rather than stored. Image or video
 * comes from mediaType, GIF from the mime type or extension, vault and trash state from their
 * timestamps, and the album kind from the bucket name.
 */
package com.prisario.gallery.entity;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.Objects;

/**
 * One picture or video: its media-store row, the app's own flags (favourite, hidden, subtitle)
 * and, for vault and trash items, the record kept by ImageRepository. Two entities are equal when
 * they have the same path.
 */
public class ImageEntity implements Parcelable {
    /**
     * Same values as the media store's media-type column, so a value read from a cursor can be
     * stored as it is.
     */
    public static final int MEDIA_TYPE_IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    public static final int MEDIA_TYPE_VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

    private long id;
    private long mediaId;
    private long albumId;
    private String path;
    private String targetPath;
    private String originalPath;
    private String privateAlbum;
    private String bucketName;
    private String mimeType;
    private int bucketId;
    /**
     * An entity whose type is never set counts as an image.
     */
    private int mediaType = MEDIA_TYPE_IMAGE;
    private int rotation;
    private int width;
    private int height;
    private long dateTaken;
    private long dateAdded;
    private long dateModified;
    private long size;
    /**
     * Milliseconds; VideoCutActivity uses it as the maximum of its millisecond seek bars.
     */
    private long duration;
    /**
     * Both times stay 0 while the item is outside the vault or the trash; isPrivate and isRecycled
     * test them for a value above 0.
     */
    private long privateTime;
    private long recycleTime;
    private boolean favorite;
    private boolean hidden;
    private String subtitlePath;
    private int subtitleOffset;
    private int subtitleTrack;

    public ImageEntity() {
    }

    protected ImageEntity(Parcel in) {
        id = in.readLong();
        mediaId = in.readLong();
        albumId = in.readLong();
        path = in.readString();
        targetPath = in.readString();
        originalPath = in.readString();
        privateAlbum = in.readString();
        bucketName = in.readString();
        mimeType = in.readString();
        bucketId = in.readInt();
        mediaType = in.readInt();
        rotation = in.readInt();
        width = in.readInt();
        height = in.readInt();
        dateTaken = in.readLong();
        dateAdded = in.readLong();
        dateModified = in.readLong();
        size = in.readLong();
        duration = in.readLong();
        privateTime = in.readLong();
        recycleTime = in.readLong();
        // Booleans are stored as ints, 1 for true.
        favorite = in.readInt() == 1;
        hidden = in.readInt() == 1;
        subtitlePath = in.readString();
        subtitleOffset = in.readInt();
        subtitleTrack = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(mediaId);
        dest.writeLong(albumId);
        dest.writeString(path);
        dest.writeString(targetPath);
        dest.writeString(originalPath);
        dest.writeString(privateAlbum);
        dest.writeString(bucketName);
        dest.writeString(mimeType);
        dest.writeInt(bucketId);
        dest.writeInt(mediaType);
        dest.writeInt(rotation);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(dateTaken);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeLong(privateTime);
        dest.writeLong(recycleTime);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeString(subtitlePath);
        dest.writeInt(subtitleOffset);
        dest.writeInt(subtitleTrack);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

    public ImageEntity copy() {
        // Writing into a fresh Parcel and reading it back from position 0 gives a second entity
        // with every parcelled field. Changing the copy leaves this entity as it is, since its
        // fields are primitives and immutable strings.
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return new ImageEntity(parcel);
        } finally {
            // The Parcel comes from a pool and goes back to it even if reading fails.
            parcel.recycle();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Only the path counts: an entity from the media store and one from the repository's
        // records match when their paths match, whatever their ids. Two entities with null paths
        // are also equal.
        return this == o || o instanceof ImageEntity && Objects.equals(path, ((ImageEntity) o).path);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals; a null path hashes to 0.
        return Objects.hashCode(path);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public long getAlbumId() {
        return albumId;
    }

    /**
     * The row id of the item's album in the app's album settings (AlbumDataManager.getAlbumId).
     */
    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /**
     * The private album a vault item belongs to (empty for loose vault items).
     */
    public String getGroupName() {
        return privateAlbum;
    }

    public void setPrivateAlbum(String privateAlbum) {
        this.privateAlbum = privateAlbum;
    }

    /**
     * The name of the album the item comes from.
     */
    public String getName() {
        return bucketName;
    }

    /**
     * 0 (AlbumDataManager.TYPE_DEFAULT) when the item lies in no named folder, else 1.
     */
    public int getType() {
        // An empty name and a null name both give 0.
        return TextUtils.isEmpty(bucketName) ? 0 : 1;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * kind 3 gives the item's media-store content uri; any other kind a file uri of its path.
     */
    public Uri getUri(int kind) {
        // Any kind other than 3, or an item with no media-store id (mediaId 0 or below), gets a
        // file uri. path must not be null here, because new File(null) throws.
        if (kind != 3 || mediaId <= 0) {
            return Uri.fromFile(new File(path));
        }
        // For example, kind 3 with mediaId 42 on a video gives the video collection's uri with 42
        // appended.
        Uri collection = isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(collection, mediaId);
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * No place is read from the media store, so every item falls in the unknown-address group.
     */
    public String getAddress() {
        return "unknow_address";
    }

    /**
     * The place to show: none, as no place is read.
     */
    public String getLocation() {
        return "";
    }

    public long getPrivateTime() {
        return privateTime;
    }

    public void setPrivateTime(long privateTime) {
        this.privateTime = privateTime;
    }

    public long getRecycleTime() {
        return recycleTime;
    }

    public void setRecycleTime(long recycleTime) {
        this.recycleTime = recycleTime;
    }

    public boolean isImage() {
        // Anything that is not a video counts as an image, so isImage and isVideo always give
        // opposite answers.
        return mediaType != MEDIA_TYPE_VIDEO;
    }

    public boolean isVideo() {
        return mediaType == MEDIA_TYPE_VIDEO;
    }

    public boolean isGif() {
        // Either the mime type or the extension is enough, and case is ignored for both: a.GIF
        // with no mime type is a GIF.
        return "image/gif".equalsIgnoreCase(mimeType) || path != null && path.toLowerCase().endsWith(".gif");
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * In the vault: moved there at privateTime (it may also be in the trash).
     */
    public boolean isPrivate() {
        return privateTime > 0;
    }

    /**
     * In the trash since recycleTime.
     */
    public boolean isRecycled() {
        return recycleTime > 0;
    }

    public String getSubtitle() {
        return subtitlePath;
    }

    public void setSubtitle(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public int getSubtitleOffset() {
        return subtitleOffset;
    }

    public void setSubtitleOffset(int subtitleOffset) {
        this.subtitleOffset = subtitleOffset;
    }

    public int getSubtitleTrack() {
        return subtitleTrack;
    }

    public void setSubtitleTrack(int subtitleTrack) {
        this.subtitleTrack = subtitleTrack;
    }
}
