/*
 * Shows the album list as cards with cover, name, item count, and pin, encryption and selection
 * indicators, and lets the user select albums and reorder them by dragging. Holders read the
 * shared SelectionManager in updateState, and each selection change calls refreshSelection, which
 * rebinds every row with the "check" payload so that only updateState runs. attachRecyclerView
 * must be called before any long click, because onLongClick uses the RecyclerView and
 * ItemTouchHelper it stores. A drag calls onItemMove, which reorders the list in place, saves that
 * order and switches the stored sort type to the custom order.
 */
package app.gallery.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.action.AlbumCategory;
import app.gallery.action.CountFormatter;
import app.gallery.action.SettingsStore;
import d5.AlbumHelper;
import d5.SelectionManager;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;

import data.AlbumDataManager;

import loader.ImageLoader;

import util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AlbumImageAdapter extends BaseImageAdapter implements ItemMoveListener {
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * List of GroupEntity items that setItems also hands to the SelectionManager; onItemMove swaps
     * entries within this same list.
     */
    private List items;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private final SelectionManager selectionManager;
    /**
     * Media source this list shows; it is passed to the album screen and picks which saved order
     * and sort type a drag updates.
     */
    private final int sourceType;

    public AlbumImageAdapter(BaseActivity activity, SelectionManager selectionManager, int sourceType) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.selectionManager = selectionManager;
        this.sourceType = sourceType;
    }

    private boolean isValidPosition(int position) {
        // Accepts 0 to getItemCount() - 1, so RecyclerView's -1 for a holder with no position
        // fails.
        return position < getItemCount() && position > -1;
    }

    private class AlbumImageViewHolder extends BaseImageHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity group;
        ClickAnimImageView thumbnail;
        ImageView pinIcon;
        ColorImageView pinBadge;
        ColorImageView selectBox;
        ImageView encryptIcon;
        TextView nameView;
        TextView countView;

        AlbumImageViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(ResourceIds2.albumThumbnail);
            pinIcon = view.findViewById(ResourceIds2.albumPinIcon);
            pinBadge = view.findViewById(ResourceIds2.albumPinBadge);
            selectBox = view.findViewById(ResourceIds2.albumSelectBox);
            selectBox.attachView(view.findViewById(ResourceIds2.albumSelectBoxFrame));
            encryptIcon = view.findViewById(ResourceIds2.albumEncryptIcon);
            nameView = view.findViewById(ResourceIds2.albumName);
            countView = view.findViewById(ResourceIds2.albumCount);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(activity, groupEntity, thumbnail);
            countView.setText(CountFormatter.format(groupEntity.getCount()));
            nameView.setText(groupEntity.getBucketName());
            group = groupEntity;
            // bind sets group before updateState runs, because updateState reads it.
            updateState();
        }

        void updateState() {
            // The pin icon and badge follow isPin together.
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);

            // The encryption icon needs the global switch on, a non-special album and a non-empty
            // path that FileUtils treats as encrypted; the isEmpty check also covers a null path.
            boolean showEncrypt = AlbumCategory.showEncryptIcon
                    && !AlbumHelper.isSpecialFolderAlbum(group)
                    && !TextUtils.isEmpty(group.getPath())
                    && FileUtils.isEncryptedPath(group.getPath());
            encryptIcon.setVisibility(showEncrypt ? View.VISIBLE : View.GONE);

            if (selectionManager.isSelectMode()) {
                boolean selected = selectionManager.isSelected(group);
                selectBox.setVisibility(View.VISIBLE);
                selectBox.setSelected(selected);
                // In select mode, fixed items are dimmed to 40% opacity and every other item is
                // drawn fully opaque.
                if (!isFixedItem(group.getId())) {
                    itemView.setAlpha(1.0f);
                    selectBox.setSelected(selected);
                } else {
                    itemView.setAlpha(0.4f);
                }
            } else {
                selectBox.setVisibility(View.GONE);
                itemView.setAlpha(1.0f);
            }
        }

        @Override
        public void onClick(View view) {
            thumbnail.playClickAnim();
            // Outside select mode a tap opens the album; inside select mode, a tap on a fixed item
            // does nothing.
            if (!selectionManager.isSelectMode()) {
                AlbumImageActivity.startWithType(activity, group, sourceType);
                return;
            }
            if (isFixedItem(group.getId())) {
                return;
            }
            int position = getAdapterPosition();
            if (recyclerView != null && position >= 0) {
                recyclerView.smoothScrollToPosition(position);
            }
            // The new state is the inverse of what the box shows, and refreshSelection then
            // redraws every row from the manager.
            boolean selected = !selectBox.isSelected();
            selectionManager.setSelected(group, selected);
            refreshSelection();
        }

        private void scrollTo(int pos) {
            recyclerView.smoothScrollToPosition(pos);
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnail.playClickAnim();
            // A drag starts on every long click, even in select mode, as long as no item animation
            // is running.
            if (!recyclerView.getItemAnimator().isRunning()) {
                itemTouchHelper.startDrag(this);
            }
            // The first long click turns on select mode and selects the pressed album, unless that
            // album is fixed, in which case only the mode changes; later long clicks leave the
            // selection unchanged.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                if (isFixedItem(group.getId())) {
                    refreshSelection();
                    return true;
                }
                selectionManager.setSelected(group, true);
                refreshSelection();
                int pos = getAdapterPosition();
                if (pos >= 0) {
                    // The scroll is posted 500 ms later and uses the position read now, not the
                    // position at the time it runs.
                    recyclerView.postDelayed(() -> scrollTo(pos), 500L);
                }
            }
            return true;
        }
    }

    /**
     * Only an album id of 10 is fixed; fixed albums are never selected by a tap or long click here
     * and are dimmed in select mode.
     */
    public boolean isFixedItem(int id) {
        return id == 10;
    }

    public boolean isPinned(int position) {
        // Positions outside the list count as pinned.
        if (position < items.size() && position >= 0) {
            return ((GroupEntity) items.get(position)).isPin();
        }
        return true;
    }

    public void refreshSelection() {
        // The "check" payload makes onBindHolder call only updateState, so covers and text are not
        // reloaded.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setItems(List list) {
        items = list;
        if (selectionManager != null) {
            selectionManager.setDataList(list);
        }
        notifyDataSetChanged();
    }

    public void attachRecyclerView(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
        this.recyclerView = recyclerView;
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public void onItemMove(int from, int to) {
        if (isValidPosition(from) && isValidPosition(to)) {
            // Moving one step at a time shifts the items between from and to; for example, moving
            // index 1 to 3 in [A, B, C, D] gives [A, C, D, B].
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else if (from > to) {
                for (int i = from; i > to; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            AlbumDataManager.getInstance().saveAlbumOrder(items, sourceType);
            // Sort type 4 is the custom order, kept for the all-albums grid or for this media type.
            if (sourceType == AlbumCategory.ALL) {
                SettingsStore.getInstance().setAllAlbumSortType(4);
            } else {
                SettingsStore.getInstance().setNewAlbumSortType(4);
            }
            refreshSelection();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Pinned albums get their own view type 3, so RecyclerView keeps their holders in a
        // separate pool from unpinned ones.
        if (((GroupEntity) items.get(position)).isPin()) {
            return 3;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getDataCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindHolder(BaseImageHolder baseHolder, int position, List payloads) {
        AlbumImageViewHolder holder = (AlbumImageViewHolder) baseHolder;
        if (payloads == null || payloads.isEmpty()) {
            holder.bind((GroupEntity) items.get(position));
            return;
        }
        holder.updateState();
    }

    @Override
    public BaseImageHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        return new AlbumImageViewHolder(inflater.inflate(LayoutRes.albumItem, viewGroup, false));
    }

    public void refresh() {
        refreshSelection();
    }

    public List getItems() {
        // Returns a new empty list when no items were set, so callers never get null; otherwise it
        // returns the live list, not a copy.
        return items == null ? new ArrayList() : items;
    }

    /**
     * Counts albums that are not fixed; for example, 5 items including the one with id 10 gives 4.
     * items must have been set first, because copying a null list throws.
     */
    public int countNormalItems() {
        List list = new ArrayList(items);
        int specialCount = 0;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            if (isFixedItem(((GroupEntity) iterator.next()).getId())) {
                specialCount++;
            }
        }
        return items.size() - specialCount;
    }
}
