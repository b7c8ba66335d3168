/*
 * Wraps AlbumImageAdapter for the ALL category with a new SelectionManager per instance, so each
 * grid's selection stands apart; setData only hands the list to setItems.
 */
package app.gallery.adapter;

import app.gallery.action.AlbumCategory;

import com.prisario.gallery.base.BaseActivity;

import d5.SelectionManager;

import java.util.List;

/**
 * Album grid of AlbumImageAdapter with a selection of its own.
 */
public class ImageGridAdapter extends AlbumImageAdapter {

    public ImageGridAdapter(BaseActivity activity) {
        super(activity, new SelectionManager(), AlbumCategory.ALL);
    }

    public void setData(List list) {
        setItems(list);
    }
}
