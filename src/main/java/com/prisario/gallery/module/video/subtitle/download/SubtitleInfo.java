/*
 * Carries one subtitle search result as immutable values, set once in the constructor and only
 * read afterwards.
 */
package com.prisario.gallery.module.video.subtitle.download;

/**
 * One subtitle the service found: its id for the download, its file name, its title (the file
 * name without extension), its language code and its size in bytes.
 */
public class SubtitleInfo {
    private final String id;
    private final String name;
    private final String title;
    private final String language;
    private final long size;

    /**
     * Stores the values as given, without checks; title is passed in separately and is not derived
     * from name here.
     */
    public SubtitleInfo(String id, String name, String title, String language, long size) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.language = language;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getLanguage() {
        return language;
    }

    public long getSize() {
        return size;
    }
}
