/*
 * Holds one group's title and the list of images under it, for showing a gallery in titled
 * sections.
 */
package com.prisario.gallery.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled section of images (a date or a folder).
 */
public class ImageGroupEntity {
    private String title;
    private final List<ImageEntity> images = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the live list itself, so callers fill and empty the group through it.
     */
    public List<ImageEntity> getImages() {
        return images;
    }
}
