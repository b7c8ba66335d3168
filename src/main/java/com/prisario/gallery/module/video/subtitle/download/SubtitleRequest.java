/*
 * Collects the parameters of a subtitle search in one mutable object filled through chained
 * setters. Every field starts null and stays null until its setter is called, so readers must
 * handle unset parts.
 */
package com.prisario.gallery.module.video.subtitle.download;

import com.lb.country.Language;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * One subtitle search: the video it is for, the file name to look for, the languages wanted and
 * the user agent the service is called with.
 */
public class SubtitleRequest {
    private ImageEntity video;
    private List<Language> languages;
    private String fileName;
    private String userAgent;

    /**
     * Each setter returns this so a request can be built in one chained expression.
     */
    public SubtitleRequest setVideo(ImageEntity video) {
        this.video = video;
        return this;
    }

    /**
     * The list is kept by reference, so later changes to it by the caller show through
     * getLanguages.
     */
    public SubtitleRequest setLanguages(List<Language> languages) {
        this.languages = languages;
        return this;
    }

    public SubtitleRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public SubtitleRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * Returns null if setVideo was never called.
     */
    public ImageEntity getVideo() {
        return video;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
