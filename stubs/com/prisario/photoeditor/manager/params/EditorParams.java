/*
 * Stand-in for the parameters of the maker's photo editor (see com.prisario.photoeditor.EditorActivity):
 * the picture to edit, or the pictures of a collage, the folder for the saved result and who is told
 * about the save.
 */
package com.prisario.photoeditor.manager.params;

import java.util.List;

public class EditorParams {

    /** Told the path of the picture the editor saved. */
    public interface PhotoSaveListener {
        void onPhotoSaved(String path);
    }

    public String path;
    public String outputDir;
    public PhotoSaveListener photoSaveListener;
    public PhotoSaveListener goShareDelegate;
    public List<String> collagePaths;
    public boolean longCollage;

    public EditorParams setPath(String path) {
        this.path = path;
        return this;
    }

    /** A collage of the pictures: a grid, or one under another for a long collage. */
    public EditorParams setCollage(List<String> paths, boolean longCollage) {
        this.collagePaths = paths;
        this.longCollage = longCollage;
        return this;
    }

    public EditorParams setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public EditorParams setPhotoSaveListener(PhotoSaveListener listener) {
        this.photoSaveListener = listener;
        return this;
    }

    public EditorParams setGoShareDelegate(PhotoSaveListener delegate) {
        this.goShareDelegate = delegate;
        return this;
    }
}
