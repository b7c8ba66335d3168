/*
 * Holds one album's data and passes between screens as a Parcelable. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, so a field added to one must be added
 * to the other at the same place. Equality and hashing use only the id, the name and the folder.
 * Counts, covers, dates and sort settings can therefore change without changing which album an
 * entity equals.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * An album: a media-store bucket, a built-in album (ids 14 all, 3 videos, 1 camera, 7 screenshots,
 * 2 favourites, 4 collage, 5 download) or a private album of the vault, with its count, cover and
 * the settings kept for it (sort values, pin, image sort, album type 1 created / 2 built-in).
 */
public class GroupEntity implements Parcelable {
    /**
     * Set only by the constructors; there is no setter, so an album's id is fixed once it is
     * created.
     */
    private int id;
    private int bucketId;
    private String bucketName;
    private String path;
    private String albumPath;
    private String coverPath;
    private int count;
    private long dateTaken;
    private long lastModify;
    private long sort;
    private long defaultSort;
    private long photoAlbumSort;
    private long videoAlbumSort;
    private int imageSortType;
    private boolean imageSortDesc;
    private int albumType;
    private long pinTime;
    private int orientation;

    public GroupEntity() {
    }

    /**
     * Every other field starts at 0, false or null.
     */
    public GroupEntity(int id, String name) {
        this.id = id;
        this.bucketName = name;
    }

    /**
     * Adds the album's folder, which equals also compares.
     */
    public GroupEntity(int id, String name, String albumPath) {
        this(id, name);
        this.albumPath = albumPath;
    }

    /**
     * Protected so that only CREATOR and subclasses read an album from a Parcel.
     */
    protected GroupEntity(Parcel in) {
        id = in.readInt();
        bucketId = in.readInt();
        bucketName = in.readString();
        path = in.readString();
        albumPath = in.readString();
        coverPath = in.readString();
        count = in.readInt();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        sort = in.readLong();
        defaultSort = in.readLong();
        photoAlbumSort = in.readLong();
        videoAlbumSort = in.readLong();
        imageSortType = in.readInt();
        imageSortDesc = in.readInt() == 1;
        albumType = in.readInt();
        pinTime = in.readLong();
        orientation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeString(path);
        dest.writeString(albumPath);
        dest.writeString(coverPath);
        dest.writeInt(count);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeLong(sort);
        dest.writeLong(defaultSort);
        dest.writeLong(photoAlbumSort);
        dest.writeLong(videoAlbumSort);
        dest.writeInt(imageSortType);
        // The boolean is written as an int, 1 for true and 0 for false, which the Parcel
        // constructor maps back.
        dest.writeInt(imageSortDesc ? 1 : 0);
        dest.writeInt(albumType);
        dest.writeLong(pinTime);
        dest.writeInt(orientation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls CREATOR to rebuild albums from a Parcel, for example one passed in an Intent
     * extra; newArray serves arrays of them.
     */
    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };

    /**
     * Same id, name and folder: a freshly created album equals the one later loaded for it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof GroupEntity)) {
            return false;
        }
        GroupEntity other = (GroupEntity) o;
        // Objects.equals treats two null names or two null folders as equal, so two unnamed albums
        // with the same id match.
        return id == other.id && Objects.equals(bucketName, other.bucketName) && Objects.equals(albumPath, other.albumPath);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal albums hash alike. Changing the name or
        // folder of an album already held in a HashSet or used as a map key would leave it
        // unreachable there.
        return Objects.hash(id, bucketName, albumPath);
    }

    public int getId() {
        return id;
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

    /**
     * The path of the item shown as the album's cover.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    /**
     * The cover the user chose, if any.
     */
    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public long getDefaultSort() {
        return defaultSort;
    }

    public void setDefaultSort(long defaultSort) {
        this.defaultSort = defaultSort;
    }

    public long getPhotoAlbumSort() {
        return photoAlbumSort;
    }

    public void setPhotoAlbumSort(long photoAlbumSort) {
        this.photoAlbumSort = photoAlbumSort;
    }

    public long getVideoAlbumSort() {
        return videoAlbumSort;
    }

    public void setVideoAlbumSort(long videoAlbumSort) {
        this.videoAlbumSort = videoAlbumSort;
    }

    public int getImageSortType() {
        return imageSortType;
    }

    public void setImageSortType(int imageSortType) {
        this.imageSortType = imageSortType;
    }

    public boolean isImageSortDesc() {
        return imageSortDesc;
    }

    public void setImageSortDesc(boolean imageSortDesc) {
        this.imageSortDesc = imageSortDesc;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public boolean isPin() {
        // Any pinTime above 0 counts as pinned, so setPinTime(0) unpins the album.
        return pinTime > 0;
    }

    public long getPinTime() {
        return pinTime;
    }

    public void setPinTime(long pinTime) {
        this.pinTime = pinTime;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
