/*
 * Backs the trash grid, where each cell shows a trashed image or video, the days it has left, and
 * markers for video and hidden items. A SelectionManager2 holds the select-mode flag and the
 * chosen entities, and holders read both to draw their check marks. A long press enters select
 * mode, and a SlidingSelectLayout bound through bindSlidingLayout drives drag selection through
 * onSelectStart and onRangeChanged. Taps open PhotoPreviewTrashActivity with the item list and the
 * tapped position, and also pass the selection when select mode is on.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.action.AlbumCategory;
import app.gallery.action.EntityTypeUtil;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;

import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import d5.SelectionManager2;

import loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TrashImageAdapter extends BaseImageAdapter implements SlidingSelectLayout.SelectListener {
    private final BaseGalleryActivity activity;
    private final List items = new ArrayList();
    private final SelectionManager2 selection;
    private SlidingSelectLayout slidingLayout;
    private RecyclerView recyclerView;
    private boolean selectFlag = false;
    private int pressedPosition;
    private boolean longPressed;

    public TrashImageAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        selection = new SelectionManager2();
    }

    // Days left of the trash period, counted from the time the item went to the trash.
    private String formatDaysLeft(long recycleTime) {
        // Integer division by the milliseconds in a day rounds down to whole elapsed days, so 2.9
        // days since trashing counts as 2.
        int days = (int) ((System.currentTimeMillis() - recycleTime) / (24 * 60 * 60 * 1000));
        int totalDays = AlbumCategory.trashTime;
        // With trashTime 30, 5 elapsed days shows abs(30 - 5 - 1) = 24. Any count at or past 30
        // shows 0.
        int displayDays = days >= totalDays ? 0 : Math.abs(totalDays - days - 1);
        // Counts of 0 and 1 use the trash_day_left string; larger counts use trash_days_left.
        return activity.getString(displayDays < 2 ? ResourceIds3.trash_day_left : ResourceIds3.trash_days_left, String.valueOf(displayDays));
    }

    public List getItems() {
        return items;
    }

    public SelectionManager2 getSelection() {
        return selection;
    }

    public void refreshChecks() {
        // The "check" payload makes onBindHolder skip the image reload and only repaint the check
        // mark.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setItems(List list) {
        items.clear();
        // The incoming list is copied into the adapter's own list, so later edits to the caller's
        // list stay unseen until the next setItems.
        items.addAll(list);
        // The selection manager receives the new list only in select mode.
        if (selection.isSelectMode()) {
            selection.setItems(list);
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        setSelectMode(true);
    }

    public void unselectAll() {
        // Leaving select mode before the refresh makes every holder's updateCheck hide its check
        // mark.
        selection.setSelectMode(false);
        refreshChecks();
    }

    @Override
    public void onRangeChanged(int start, int end) {
        if (!selection.isSelectMode()) {
            return;
        }
        // recyclerView has no null check here, so bindSlidingLayout must have run before a drag
        // begins.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) return;
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        for (int i = min; i <= max; i++) {
            // Worked example: with the press at 2 and selectFlag false, a range from 0 to 4 sets 0
            // and 1 to true and 2 to 4 to false. A range from 4 to 0 sets 3 and 4 to true and 0 to
            // 2 to false.
            boolean checked = (i < pressedPosition && start < end) || (i > pressedPosition && start > end) ? !selectFlag : selectFlag;
            // After a long press, the pressed cell is left as that press set it until the next
            // onSelectStart.
            if (longPressed && i == pressedPosition) continue;
            View view = lm.findViewByPosition(i);
            // Cells with no view on screen are skipped and keep their selection.
            if (view == null) continue;
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof TrashImageHolder) {
                ((TrashImageHolder) holder).setChecked(checked);
            }
        }
    }

    @Override
    public void onSelectEnd() {
    }

    @Override
    public void onSelectStart(int index) {
        // Each new drag clears longPressed, so the pressed cell takes part in range updates.
        longPressed = false;
        pressedPosition = index;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) return;
        View view = lm.findViewByPosition(index);
        if (view == null) return;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        if (holder instanceof TrashImageHolder) {
            // The drag applies the inverse of the pressed cell's check, so a drag from an
            // unchecked cell checks. If the cell has no view, selectFlag keeps its previous value.
            selectFlag = !((TrashImageHolder) holder).checkView.isSelected();
        }
    }

    @Override
    public void onSelectMove(int index) {
    }

    @Override
    protected int getDataCount() {
        return items.size();
    }

    @Override
    public void onBindHolder(BaseImageAdapter.BaseImageHolder baseHolder, int position, List payloads) {
        TrashImageHolder holder = (TrashImageHolder) baseHolder;
        // Only an empty payload reloads the image and labels; the "check" payload sent by
        // refreshChecks goes straight to updateCheck.
        if (payloads == null || payloads.isEmpty()) {
            ImageEntity entity = (ImageEntity) items.get(position);
            ImageLoader.load(activity, entity, holder.imageView);
            holder.dateView.setText(formatDaysLeft(entity.getRecycleTime()));
            // A negative trash period hides the days label while keeping its space in the layout.
            holder.dateView.setVisibility(AlbumCategory.trashTime < 0 ? View.INVISIBLE : View.VISIBLE);
            holder.hiddenIcon.setVisibility(entity.isHidden() ? View.VISIBLE : View.GONE);
            holder.entity = entity;
            holder.typeIcon.setVisibility(EntityTypeUtil.isVideo(entity) ? View.VISIBLE : View.GONE);
        }
        holder.updateCheck();
    }

    @Override
    public BaseImageAdapter.BaseImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new TrashImageHolder(activity.getLayoutInflater().inflate(LayoutRes.item_trash_image, parent, false));
    }

    public void bindSlidingLayout(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            slidingLayout.setSelectListener(this);
            selection.attachSlidingLayout(this.slidingLayout);
        }
        // With no recyclerView passed, it is found inside the stored sliding layout, which
        // therefore must have been bound in this call or an earlier one.
        if (recyclerView == null)
            this.recyclerView = this.slidingLayout.findViewById(ResourceIds2.recycler_view);
        else
            this.recyclerView = recyclerView;
    }

    public void setSelectMode(boolean select) {
        // Both values turn select mode on. Passing false empties the selection but stays in select
        // mode; passing true chooses every item.
        if (!selection.isSelectMode()) selection.setSelectMode(true);
        if (!select) {
            selection.clearSelection();
        } else {
            selection.selectAll(items);
        }
        refreshChecks();
    }

    class TrashImageHolder extends BaseImageAdapter.BaseImageHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Assigned in onBindHolder and used as the key into the selection.
         */
        ImageEntity entity;
        ClickAnimImageView imageView;
        TextView dateView;
        ColorImageView checkView;
        ImageView typeIcon;
        ImageView hiddenIcon;

        TrashImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ResourceIds2.item_image);
            checkView = itemView.findViewById(ResourceIds2.item_check);
            checkView.attachView(itemView.findViewById(ResourceIds2.item_check_border));
            typeIcon = itemView.findViewById(ResourceIds2.item_video_flag);
            hiddenIcon = itemView.findViewById(ResourceIds2.item_hidden_flag);
            dateView = itemView.findViewById(ResourceIds2.item_days);
            // The check area and the whole cell share this holder's listeners, and onClick tells
            // them apart by view id.
            itemView.findViewById(ResourceIds2.item_check_area).setOnClickListener(this);
            itemView.findViewById(ResourceIds2.item_check_area).setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        private void showCheck(boolean checked) {
            checkView.setVisibility(View.VISIBLE);
            checkView.setSelected(checked);
        }

        void setChecked(boolean checked) {
            selection.setSelected(entity, checked);
            checkView.setSelected(checked);
            // Unlike the group grid, this repaints this holder's check directly from the selection
            // without posting a rebind.
            updateCheck();
        }

        void updateCheck() {
            if (selection.isSelectMode()) {
                showCheck(selection.isSelected(entity));
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            imageView.playClickAnim();
            // In select mode, a tap on the check area scrolls its cell into view when it has a
            // position, then toggles the check.
            if (selection.isSelectMode() && v.getId() == ResourceIds2.item_check_area) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                setChecked(!checkView.isSelected());
                return;
            }
            // In select mode the preview also receives the selection; otherwise it gets only the
            // items and the tapped position.
            if (selection.isSelectMode()) {
                PhotoPreviewTrashActivity.openWithSelection(activity, items, selection, getAdapterPosition());
            } else {
                PhotoPreviewTrashActivity.open(activity, items, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            imageView.playClickAnim();
            // A long press acts only outside select mode. It enters select mode, checks this cell,
            // repaints every check, and scrolls the cell into view after 500 ms. Returning true
            // consumes the press, so no click follows it.
            if (!selection.isSelectMode()) {
                selection.setSelectMode(true);
                longPressed = true;
                selection.setSelected(entity, true);
                refreshChecks();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> scrollToPosition(position), 500L);
                }
            }
            return true;
        }
    }
}
