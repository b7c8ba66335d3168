/*
 * Shows one album's images in titled sections through SectionedAdapter, which maps an adapter
 * position to a section and an index inside it (getPositionInfo). sections decides the layout and
 * images is its flattened copy, used for previews, select-all and the selection; setData rebuilds
 * both together. Selection state lives in one SelectionManager2 that image taps, header checks and
 * SlidingSelectLayout drags all update, after which refreshChecks repaints only the check boxes
 * through a payload bind.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.action.DateGroupFormatter;
import app.gallery.action.EntityTypeUtil;
import app.resources.DimenIds;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.StickyHeaderCallback;

import d5.AlbumHelper;
import d5.SelectionManager2;

import loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Images in sections (AlbumHelper.groupImages) under headers that stay on top. A tap previews the
 * images; a long press enters select mode, where taps on the check, on a header's check or a drag
 * over the grid select images.
 */
public class BucketTimelineAdapter extends SectionedAdapter implements StickyHeaderCallback, SlidingSelectLayout.SelectListener {
    private final BaseActivity activity;
    private final GroupEntity group;
    /**
     * One selection for the adapter's lifetime; it survives setData, which hands it the new list
     * only in select mode.
     */
    private final SelectionManager2 selection = new SelectionManager2();
    /**
     * ImageGroupEntity sections in display order; their indices are the section numbers the bind
     * hooks receive.
     */
    private List sections = new ArrayList();
    /**
     * The flattened images of sections, rebuilt with it on every setData; preview indices and
     * select-all use this list.
     */
    private List images = new ArrayList();
    private RecyclerView recyclerView;
    /**
     * The value a drag gives every image it covers, fixed when the drag starts.
     */
    private boolean selectFlag;

    public BucketTimelineAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
    }

    /**
     * slidingLayout may be null; drag selection is then not wired.
     */
    public void bindSlidingLayout(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (slidingLayout != null) {
            slidingLayout.setSelectListener(this);
            selection.attachSlidingLayout(slidingLayout);
        }
    }

    public SelectionManager2 getSelection() {
        return selection;
    }

    /**
     * All images of all sections, in display order.
     */
    public List getItems() {
        return images;
    }

    /**
     * Takes sections (ImageGroupEntity) as they are, or images, which are split into sections.
     */
    public void setData(List list) {
        // Only the first element decides the kind, so a list must not mix sections and images, and
        // an empty list goes through groupImages. Example: three ImageEntity items are split by
        // groupImages, while a list starting with an ImageGroupEntity is used as it is.
        sections = !list.isEmpty() && list.get(0) instanceof ImageGroupEntity ? list : AlbumHelper.groupImages(new ArrayList<ImageEntity>(list));
        // images is derived after sections, so both always describe the same items.
        images = AlbumHelper.getAllImages(sections);
        // The new list reaches the selection only while select mode is on.
        if (selection.isSelectMode()) {
            selection.setItems(images);
        }
        notifySectionsChanged();
    }

    /**
     * Splits the images into sections again, e.g. after the date grouping changed.
     */
    public void rebuild() {
        // Works from the flattened images, so the current sections are regrouped by groupImages
        // rather than kept.
        setData(new ArrayList(images));
    }

    /**
     * Adapter position of the image, or -1 when it is not shown.
     */
    public int indexOf(ImageEntity entity) {
        // Each section takes one header row followed by its images. Example: with sections of 3
        // and 2 images, section two's header is at 4, so its second image returns 4 + 1 + 1 = 6.
        int position = 0;
        for (Object section : sections) {
            List sectionImages = ((ImageGroupEntity) section).getImages();
            int index = sectionImages.indexOf(entity);
            if (index >= 0) {
                return position + 1 + index;
            }
            position += sectionImages.size() + 1;
        }
        return -1;
    }

    /**
     * The number of images, which select-all selects.
     */
    public int getSelectableCount() {
        return images.size();
    }

    /**
     * Covers every row, headers included, whose bind recomputes the section check from the
     * selection.
     */
    public void refreshChecks() {
        // The "check" payload repaints the checks only.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void notifyColumnsChanged() {
        // Rebinds every row fully, unlike refreshChecks.
        notifyDataSetChanged();
    }

    /**
     * Leaves select mode and redraws the grid.
     */
    public void refresh() {
        // Unlike exitSelection, rebinds every row fully, reloading thumbnails as well as checks.
        selection.setSelectMode(false);
        notifyDataSetChanged();
    }

    public void exitSelection() {
        selection.setSelectMode(false);
        refreshChecks();
    }

    public void startSelectMode() {
        // Turns select mode on without selecting anything; the boxes appear through the payload
        // bind.
        selection.setSelectMode(true);
        refreshChecks();
    }

    public void selectAll() {
        // setSelectMode(true) also turns select mode on when it is off.
        setSelectMode(true);
    }

    /**
     * Select mode is always left on. The flag picks between selecting every image and clearing
     * the selection.
     */
    public void setSelectMode(boolean select) {
        if (!selection.isSelectMode()) {
            selection.setSelectMode(true);
        }
        if (select) {
            selection.selectAll(images);
        } else {
            selection.clearSelection();
        }
        refreshChecks();
    }

    private ImageEntity imageAt(int position) {
        int[] info = getPositionInfo(position);
        // getPositionInfo gives {section, index}; an empty array or a negative index, as for a row
        // that is not an image, gives null.
        return info.length > 0 && info[1] >= 0 ? (ImageEntity) ((ImageGroupEntity) sections.get(info[0])).getImages().get(info[1]) : null;
    }

    @Override
    public void onSelectStart(int position) {
        ImageEntity entity = imageAt(position);
        if (entity != null) {
            // The drag gives every image it passes the opposite of the pressed image's state.
            selectFlag = !selection.isSelected(entity);
        }
    }

    @Override
    public void onSelectMove(int position) {
    }

    @Override
    public void onRangeChanged(int start, int end) {
        // Drags outside select mode change nothing.
        if (!selection.isSelectMode()) {
            return;
        }
        // The range is inclusive and may run backwards, e.g. 9 to 4 covers 4 to 9; headers in it
        // are skipped.
        for (int i = Math.min(start, end); i <= Math.max(start, end); i++) {
            ImageEntity entity = imageAt(i);
            if (entity != null) {
                selection.setSelected(entity, selectFlag);
            }
        }
        refreshChecks();
    }

    @Override
    public void onSelectEnd() {
    }

    @Override
    public int getStickyHeaderHeight(RecyclerView recyclerView, int position) {
        // Headers report the section header dimension; any other row reports one span's width,
        // e.g. 1080 px over 4 spans gives 270.
        if (isHeader(position)) {
            return (int) activity.getResources().getDimension(DimenIds.sectionHeaderHeight);
        }
        return recyclerView.getWidth() / ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
    }

    @Override
    public String getHeaderText(int position) {
        int[] info = getPositionInfo(position);
        // Positions outside the sections give an empty title.
        return info.length > 0 ? ((ImageGroupEntity) sections.get(info[0])).getTitle() : "";
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        return ((ImageGroupEntity) sections.get(section)).getImages().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(activity.getLayoutInflater().inflate(LayoutRes.sectionHeaderItem, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(activity.getLayoutInflater().inflate(LayoutRes.sectionImageItem, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section, List payloads) {
        HeaderHolder header = (HeaderHolder) holder;
        // The header keeps its section so its check box click acts on that section's images.
        header.section = (ImageGroupEntity) sections.get(section);
        header.title.setText(header.section.getTitle());
        header.updateCheck();
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int section, int position, List payloads) {
        ImageHolder image = (ImageHolder) holder;
        // A payload bind skips reloading the thumbnail and only updates the check.
        if (payloads == null || payloads.isEmpty()) {
            image.bind((ImageEntity) ((ImageGroupEntity) sections.get(section)).getImages().get(position));
        }
        image.updateCheck();
    }

    private class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageGroupEntity section;
        TextView title;
        ColorImageView checkBox;

        HeaderHolder(View view) {
            super(view);
            title = view.findViewById(ResourceIds2.sectionTitle);
            checkBox = view.findViewById(ResourceIds2.sectionCheckBox);
            checkBox.attachView(view.findViewById(ResourceIds2.sectionCheckBoxFrame));
            checkBox.setOnClickListener(this);
        }

        void updateCheck() {
            // The header's box shows in select mode, checked when its whole section is selected.
            checkBox.setVisibility(selection.isSelectMode() ? View.VISIBLE : View.GONE);
            checkBox.setSelected(selection.isAllSelected(section.getImages()));
        }

        @Override
        public void onClick(View view) {
            // Flips the section: a fully selected section becomes unselected, otherwise all of its
            // images become selected.
            selection.setSelected(section.getImages(), !checkBox.isSelected());
            refreshChecks();
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageEntity entity;
        ClickAnimImageView thumbnail;
        ColorImageView checkBox;
        LinearLayout badgeLayout;
        TextView durationView;

        ImageHolder(View view) {
            super(view);
            thumbnail = view.findViewById(ResourceIds2.imageThumbnail);
            checkBox = view.findViewById(ResourceIds2.imageCheckBox);
            checkBox.attachView(view.findViewById(ResourceIds2.imageCheckBoxFrame));
            badgeLayout = view.findViewById(ResourceIds2.imageBadgeLayout);
            durationView = view.findViewById(ResourceIds2.imageDuration);
            View checkArea = view.findViewById(ResourceIds2.imageCheckArea);
            // The check area and the whole cell share one listener; onClick tells them apart by
            // view id.
            checkArea.setOnClickListener(this);
            checkArea.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void bind(ImageEntity imageEntity) {
            entity = imageEntity;
            ImageLoader.load(activity, imageEntity, thumbnail);
            if (imageEntity.isVideo()) {
                // Videos show their duration; the badge follows hasTypeBadge, which also means
                // video.
                durationView.setText(DateGroupFormatter.formatDuration(imageEntity.getDuration()));
                durationView.setVisibility(View.VISIBLE);
            } else {
                durationView.setVisibility(View.GONE);
            }
            badgeLayout.setVisibility(EntityTypeUtil.hasTypeBadge(imageEntity) ? View.VISIBLE : View.GONE);
        }

        void updateCheck() {
            checkBox.setVisibility(selection.isSelectMode() ? View.VISIBLE : View.GONE);
            checkBox.setSelected(selection.isSelected(entity));
        }

        @Override
        public void onClick(View view) {
            thumbnail.playClickAnim();
            // In select mode only a tap on the check area toggles the image; a tap elsewhere on
            // the cell still opens the preview.
            if (selection.isSelectMode() && view.getId() == ResourceIds2.imageCheckArea) {
                selection.setSelected(entity, !checkBox.isSelected());
                refreshChecks();
                return;
            }
            // The index into the flattened images, which is the list the preview pages through.
            int index = images.indexOf(entity);
            // In select mode the preview gets the selection object; otherwise it gets the album.
            if (selection.isSelectMode()) {
                ((BasePreviewActivity) activity).showPreviewFromCallback(images, index, selection);
            } else {
                ((BasePreviewActivity) activity).showPreviewImages(images, index, group);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnail.playClickAnim();
            // Only the first long press enters select mode; it selects the pressed image.
            if (!selection.isSelectMode()) {
                selection.setSelectMode(true);
                selection.setSelected(entity, true);
                refreshChecks();
            }
            // The long press is always consumed, so no click follows it.
            return true;
        }
    }
}
