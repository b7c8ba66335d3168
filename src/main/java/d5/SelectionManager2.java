/*
 * Holds image selection and select mode for any number of listeners, and enables or disables an
 * attached SlidingSelectLayout to match the mode. Every change goes through
 * notifyChanged(refresh). Single toggles only report the count, while bulk changes also ask each
 * listener to refreshData(). Listeners are called over a copy of their list.
 */
package d5;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Selection of images: select mode, the selected items (in the order picked) and the listeners
 * told when either changes. Bulk changes also ask the listeners to refresh their views.
 */
public class SelectionManager2 {

    public interface SelectionListener {
        void onSelectModeChanged(boolean selectMode);

        void onSelectionCountChanged(int count);

        void refreshData();
    }

    private final List<SelectionListener> listeners = new ArrayList<>();
    /**
     * Insertion-ordered set: items come back in the order they were picked, and a second add of
     * the same item is a no-op.
     */
    private final Set<ImageEntity> selected = new LinkedHashSet<>();
    private SlidingSelectLayout slidingLayout;
    private boolean selectMode;

    public void addListener(SelectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * All items on show; selected items that are gone are dropped.
     */
    public void setItems(List list) {
        // Notifies only when retainAll actually removed something.
        if (selected.retainAll(list)) {
            notifyChanged(true);
        }
    }

    public void setSelectedItems(List list) {
        selected.clear();
        // The raw list's elements go in unchecked, with duplicates collapsed by the set.
        selected.addAll(list);
        notifyChanged(true);
    }

    public List<ImageEntity> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    public boolean isSelected(ImageEntity entity) {
        return selected.contains(entity);
    }

    public void setSelected(ImageEntity entity, boolean select) {
        // add and remove report whether the set changed, so repeating a selection sends nothing.
        if (select ? selected.add(entity) : selected.remove(entity)) {
            notifyChanged(false);
        }
    }

    public void setSelected(List list, boolean select) {
        if (select) {
            selected.addAll(list);
        } else {
            selected.removeAll(list);
        }
        // Bulk calls notify and refresh even when nothing changed.
        notifyChanged(true);
    }

    /**
     * True when the list is not empty and every item of it is selected.
     */
    public boolean isAllSelected(List<?> list) {
        return list != null && !list.isEmpty() && selected.containsAll(list);
    }

    public void selectAll(List list) {
        setSelected(list, true);
    }

    public void clearSelection() {
        selected.clear();
        notifyChanged(true);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Leaving select mode clears the selection. The attached sliding layout takes drags only in
     * select mode.
     */
    public void setSelectMode(boolean selectMode) {
        if (this.selectMode == selectMode) {
            return;
        }
        this.selectMode = selectMode;
        if (slidingLayout != null) {
            // SlidingSelectLayout starts a drag selection only while enabled, so select mode
            // switches range dragging on and off.
            slidingLayout.setEnabled(selectMode);
        }
        // Cleared on entry as well as on exit; mode listeners hear first, then the count 0 with a
        // refresh.
        selected.clear();
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onSelectModeChanged(selectMode);
        }
        notifyChanged(true);
    }

    /**
     * The layout whose finger drag selects a range of items.
     */
    public void attachSlidingLayout(SlidingSelectLayout layout) {
        // Only one layout is kept; attaching another replaces it. It is enabled to match the
        // current mode at once.
        slidingLayout = layout;
        layout.setEnabled(selectMode);
    }

    /**
     * True when every selected item is hidden, so the hide action reads "unhide".
     */
    public boolean isAllHidden() {
        // An empty selection counts as not all hidden.
        if (selected.isEmpty()) {
            return false;
        }
        for (ImageEntity entity : selected) {
            if (!entity.isHidden()) {
                return false;
            }
        }
        return true;
    }

    private void notifyChanged(boolean refresh) {
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onSelectionCountChanged(selected.size());
            if (refresh) {
                listener.refreshData();
            }
        }
    }
}
