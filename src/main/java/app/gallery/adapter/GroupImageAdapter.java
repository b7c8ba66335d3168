/*
 * Backs an image grid, or a horizontal strip, for one group of images, with a select mode that
 * supports taps, long presses and drag selection. The adapter keeps its own copy of the items and
 * a SelectionManager2 that holds the select-mode flag and the chosen entities; holders read both
 * to draw their check marks. bindSlidingLayout supplies the RecyclerView and registers the adapter
 * with the SlidingSelectLayout, which then drives onSelectStart and onRangeChanged. Taps outside
 * select mode, or on the image itself in select mode, open a preview through the hosting activity.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.action.DateGroupFormatter;
import app.gallery.action.EntityTypeUtil;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import d5.SelectionManager2;

import event.Analytics;
import event.EventBus;

import loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupImageAdapter extends BaseImageAdapter implements SlidingSelectLayout.SelectListener {
    private final BaseActivity activity;
    private final GroupEntity group;
    private final List items = new ArrayList();
    private final SelectionManager2 selection;
    private SlidingSelectLayout slidingLayout;
    private RecyclerView recyclerView;
    private boolean selectFlag = false;
    private int pressedPosition;
    private boolean longPressed;

    public GroupImageAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        selection = new SelectionManager2();
    }

    /**
     * Position of the first item equal to e, using equals(), or -1 when there is none.
     */
    public int indexOf(ImageEntity e) {
        // The counter is raised before the comparison, so a match on the first element returns 0.
        int i = -1;
        for (ImageEntity ie : (List<ImageEntity>) items) {
            i++;
            if (ie.equals(e)) return i;
        }
        return -1;
    }

    public List getItems() {
        return items;
    }

    public SelectionManager2 getSelection() {
        return selection;
    }

    public void refreshChecks() {
        // The "check" payload makes onBindHolder skip the full bind and only repaint the check mark.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setItems(List list) {
        // The incoming list is copied into the adapter's own list, so later changes to the
        // caller's list are not seen until setItems runs again.
        items.clear();
        items.addAll(list);
        // The selection manager is given the new list only while select mode is on.
        if (selection.isSelectMode()) {
            selection.setItems(list);
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        setSelectMode(true);
    }

    public void unselectAll() {
        // Leaving select mode first and then refreshing every check makes updateCheck hide all the
        // check marks.
        selection.setSelectMode(false);
        refreshChecks();
    }

    @Override
    public void onRangeChanged(int start, int end) {
        if (!selection.isSelectMode()) {
            return;
        }
        // recyclerView is read without a null check, so bindSlidingLayout must have run before a
        // drag starts.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) return;
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        for (int i = min; i <= max; i++) {
            // Worked example: with the press at 5 and selectFlag true, a range from 3 to 7 sets 3
            // and 4 to false and 5 to 7 to true. A range from 7 to 3 sets 6 and 7 to false and 3
            // to 5 to true.
            boolean checked = (i < pressedPosition && start < end) || (i > pressedPosition && start > end) ? !selectFlag : selectFlag;
            // After a long press, the pressed cell keeps the check it already got until
            // onSelectStart clears longPressed.
            if (longPressed && i == pressedPosition) continue;
            View view = lm.findViewByPosition(i);
            // Positions with no view on screen are skipped, so their selection stays unchanged.
            if (view == null) continue;
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof GroupImageHolder) {
                ((GroupImageHolder) holder).setChecked(checked);
            }
        }
    }

    @Override
    public void onSelectEnd() {
    }

    @Override
    public void onSelectStart(int index) {
        // A new drag starts with longPressed cleared, so the pressed cell is included in range
        // updates.
        longPressed = false;
        pressedPosition = index;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) return;
        View view = lm.findViewByPosition(index);
        if (view == null) return;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        if (holder instanceof GroupImageHolder) {
            // The drag applies the opposite of the pressed cell's current check, so a drag that
            // starts on a checked cell unchecks. If that cell has no view, selectFlag keeps its
            // previous value.
            selectFlag = !((GroupImageHolder) holder).checkView.isSelected();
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
        GroupImageHolder holder = (GroupImageHolder) baseHolder;
        // A non-empty payload, such as "check", skips reloading the image and text. The check mark
        // is refreshed either way.
        if (payloads == null || payloads.isEmpty()) {
            holder.bind((ImageEntity) items.get(position));
        }
        holder.updateCheck();
    }

    @Override
    public BaseImageAdapter.BaseImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(LayoutRes.item_group_image, parent, false);
        // In a horizontal list (the search screen's recent photos) a cell is a square as tall as
        // the list; a grid gives its cells their width.
        if (!((RecyclerView) parent).getLayoutManager().canScrollVertically()) {
            view.getLayoutParams().width = parent.getMeasuredHeight();
        }
        return new GroupImageHolder(view);
    }

    public void bindSlidingLayout(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            slidingLayout.setSelectListener(this);
            selection.attachSlidingLayout(this.slidingLayout);
        }
        // When no recyclerView is passed, it is looked up inside the stored sliding layout, so a
        // sliding layout must have been bound by this call or an earlier one.
        if (recyclerView == null)
            this.recyclerView = this.slidingLayout.findViewById(ResourceIds2.recycler_view);
        else
            this.recyclerView = recyclerView;
    }

    public void setSelectMode(boolean select) {
        // Select mode is switched on for both values. Passing false clears the chosen entities but
        // stays in select mode; passing true chooses every item.
        if (!selection.isSelectMode()) selection.setSelectMode(true);
        if (!select) {
            selection.clearSelection();
        } else {
            selection.selectAll(items);
        }
        refreshChecks();
    }

    private class GroupImageHolder extends BaseImageAdapter.BaseImageHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Set by bind. setChecked and updateCheck use it as the key into the selection.
         */
        ImageEntity entity;
        ClickAnimImageView imageView;
        TextView titleView;
        ColorImageView checkView;
        LinearLayout infoLayout;

        GroupImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ResourceIds2.item_image);
            checkView = itemView.findViewById(ResourceIds2.item_check);
            checkView.attachView(itemView.findViewById(ResourceIds2.item_check_border));
            infoLayout = itemView.findViewById(ResourceIds2.item_video_flag);
            titleView = itemView.findViewById(ResourceIds2.item_title);
            // The check area and the whole cell share this holder's click and long-click
            // listeners, and onClick tells them apart by view id.
            itemView.findViewById(ResourceIds2.item_check_area).setOnClickListener(this);
            itemView.findViewById(ResourceIds2.item_check_area).setOnLongClickListener(this);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        private void showCheck(boolean checked) {
            checkView.setVisibility(View.VISIBLE);
            checkView.setSelected(checked);
        }

        void bind(ImageEntity entity) {
            this.entity = entity;
            ImageLoader.load(activity, entity, this.imageView);
            // Hidden entities get no date title; all others show their date taken, formatted by
            // DateGroupFormatter.
            if (!entity.isHidden()) {
                this.titleView.setVisibility(View.VISIBLE);
                this.titleView.setText(DateGroupFormatter.format(entity.getDateTaken()));
            } else {
                this.titleView.setVisibility(View.GONE);
            }
            this.infoLayout.setVisibility(EntityTypeUtil.isVideo(entity) ? View.VISIBLE : View.GONE);
            updateCheck();
        }

        void setChecked(boolean checked) {
            selection.setSelected(entity, checked);
            checkView.setSelected(checked);
            // The "check" payload makes onBindHolder rebind this cell by running only updateCheck.
            notifyItemChanged(getAdapterPosition(), "check");
            showCheck(checked);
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
            // In select mode, a tap on the check area scrolls its cell into view and then toggles
            // the check. getAdapterPosition is negative while the holder has no position, and the
            // scroll is skipped in that case.
            if (selection.isSelectMode() && v.getId() == ResourceIds2.item_check_area) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                setChecked(!checkView.isSelected());
                return;
            }
            // The activity is cast to BasePreviewActivity, so taps only work when that kind of
            // activity hosts this adapter. In select mode the preview gets the selection;
            // otherwise it gets the group, and on the search screen a search-click analytics event
            // is posted first.
            if (selection.isSelectMode()) {
                ((BasePreviewActivity) activity).showPreviewFromCallback(items, getAdapterPosition(), selection);
            } else {
                if (activity instanceof SearchActivity) {
                    EventBus.getInstance().post(Analytics.searchClick());
                }
                ((BasePreviewActivity) activity).showPreviewImages(items, getAdapterPosition(), group);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            imageView.playClickAnim();
            // A long press acts only outside select mode. It enters select mode, checks this cell,
            // repaints every check, and scrolls the cell into view 500 ms later. Returning true
            // consumes the long press, so no click follows it.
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
