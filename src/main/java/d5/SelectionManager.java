/*
 * Holds select mode and the chosen albums in one place for any number of listeners. Every change
 * to the selection ends in notifyCount(). Changing the mode sends onSelectModeChanged first and
 * then the new count. Notifications loop over a copy of the listener list, so a listener may
 * register others during a callback.
 */
package d5;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection of albums (groups) in a grid or list: select mode, the selected albums and the
 * listeners told when either changes.
 */
public class SelectionManager {

    public interface SelectionListener {
        void onSelectionCountChanged(int count);

        void onSelectModeChanged(boolean selectMode);
    }

    /**
     * Registration order; addListener refuses null and duplicates.
     */
    private final List<SelectionListener> listeners = new ArrayList<>();
    /**
     * Membership uses equals (contains, remove, retainAll).
     */
    private final List<GroupEntity> selected = new ArrayList<>();
    private boolean selectMode;

    public void addListener(SelectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public List<GroupEntity> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    /**
     * Each element is cast to GroupEntity, so any other type throws ClassCastException. Duplicates
     * in the list are kept.
     */
    public void setSelectedItems(List list) {
        selected.clear();
        for (Object item : list) {
            selected.add((GroupEntity) item);
        }
        notifyCount();
    }

    public boolean isSelected(Object item) {
        return selected.contains(item);
    }

    public void setSelected(Object item, boolean select) {
        // Selecting a selected album, or deselecting one that is not selected, does nothing and
        // sends no notification.
        if (select == selected.contains(item)) {
            return;
        }
        if (select) {
            selected.add((GroupEntity) item);
        } else {
            selected.remove(item);
        }
        notifyCount();
    }

    /**
     * The albums now shown; selected albums that are gone are dropped.
     */
    public void setDataList(List list) {
        // retainAll reports whether anything was removed, so listeners hear only of a real change.
        if (selected.retainAll(list)) {
            notifyCount();
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Leaving select mode clears the selection.
     */
    public void setSelectMode(boolean selectMode) {
        if (this.selectMode == selectMode) {
            return;
        }
        this.selectMode = selectMode;
        // The selection is emptied on entering select mode too, so a new round always starts at 0.
        selected.clear();
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onSelectModeChanged(selectMode);
        }
        notifyCount();
    }

    public void clearSelection() {
        selected.clear();
        notifyCount();
    }

    private void notifyCount() {
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onSelectionCountChanged(selected.size());
        }
    }
}
