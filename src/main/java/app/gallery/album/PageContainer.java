/*
 * Hosts one child AlbumActionPage at a time inside a FrameLayout and forwards selection, menu,
 * click, back and scroll calls to it. setCurrentPage hides the previous child and shows the new
 * one in the container. Showing the container shows the current child after the container, and
 * hiding hides the child first.
 */
package app.gallery.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import popup.PopupItem;

public class PageContainer extends AlbumActionPage {
    private final ViewGroup container;
    private AlbumActionPage current;

    public PageContainer(BaseGalleryActivity activity) {
        super(activity);
        container = new FrameLayout(activity);
        // Assigning contentView here means BasePage.show attaches this FrameLayout instead of
        // calling createContentView.
        contentView = container;
    }

    public PageContainer(BaseGalleryActivity baseGalleryActivity, int mode) {
        super(baseGalleryActivity, mode);
        container = new FrameLayout(baseGalleryActivity);
        contentView = container;
    }

    /**
     * The current child is shown again, since hide() took it down with the container.
     */
    @Override
    public void show(ViewGroup viewGroup) {
        super.show(viewGroup);
        if (current != null) {
            current.show(container);
        }
    }

    @Override
    public void hide() {
        if (current != null) {
            current.hide();
        }
        super.hide();
    }

    /**
     * Requires setCurrentPage to have been called: unlike onBackPressed, this getter,
     * getExtraItems, getMenuItems, getTopView, getBottomView and onMenuClick do not check current
     * for null.
     */
    @Override
    public List getToolbarItems() {
        return current.getToolbarItems();
    }

    @Override
    public List getExtraItems() {
        return current.getExtraItems();
    }

    @Override
    public List getMenuItems() {
        return current.getMenuItems();
    }

    @Override
    public boolean onBackPressed() {
        if (current != null) {
            return current.onBackPressed();
        }
        return false;
    }

    @Override
    public boolean isSelectMode() {
        return current != null && current.isSelectMode();
    }

    @Override
    public int scrollToEntity(ImageEntity imageEntity) {
        if (current != null) {
            return current.scrollToEntity(imageEntity);
        }
        // Returns 0 when no page is set, where BasePage's default is -1.
        return 0;
    }

    @Override
    public View getTopView() {
        return current.getTopView();
    }

    @Override
    public View getBottomView() {
        return current.getBottomView();
    }

    @Override
    public List getSelectedItems() {
        // Falls back to the inherited empty list when no page is set.
        return current != null ? current.getSelectedItems() : super.getSelectedItems();
    }

    @Override
    public void onClick(View view) {
        if (current != null) {
            current.onClick(view);
        }
    }

    @Override
    public void onMenuClick(PopupItem popupItem, View view) {
        current.onMenuClick(popupItem, view);
    }

    @Override
    public void exitSelectMode() {
        if (current != null) {
            current.exitSelectMode();
        }
    }

    public AlbumActionPage getCurrentPage() {
        return current;
    }

    public void setCurrentPage(AlbumActionPage page) {
        if (current != null) {
            current.hide();
        }
        // The page must not be null. It is shown in the container even when the container itself
        // is not attached, and passing the current page again hides it and then shows it again.
        current = page;
        page.show(container);
    }
}
