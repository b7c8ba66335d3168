/*
 * Lays out one flat rows list: album tiles first, then for each item either a section header
 * followed by its images or a lone image; view types, binding, header text and position lookups
 * all read rows directly. Two selection objects run side by side, selector for albums and
 * selectionInfo for images; enterSelectMode and clearSelection switch both, and selectionInfo's
 * mode stands for both. Every selection change ends in notifyDataChanged, whose payload bind
 * repaints only the checks, while setData and notifyColumnsChanged rebind fully.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.action.CountFormatter;
import app.gallery.action.DateGroupFormatter;
import app.gallery.action.EntityTypeUtil;
import app.resources.DimenIds;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.StickyHeaderCallback;

import d5.SelectionManager;
import d5.SelectionManager2;

import loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The vault grid: the private albums' tiles first, then the private images that are in no album,
 * either plain or in date sections (ImageGroupEntity) under headers. Albums are selected through
 * the selector, images through the selection info; both enter and leave select mode together.
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderCallback, SlidingSelectLayout.SelectListener {
    /**
     * View types that getItemViewType picks from the class of each row.
     */
    private static final int TYPE_ALBUM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_IMAGE = 2;

    private final BaseActivity activity;
    /**
     * Holds the picked albums; its data list is reset to groups on every setData.
     */
    private final SelectionManager selector = new SelectionManager();
    /**
     * Holds the picked images and takes the drag selection; its mode is the one isSelectMode
     * reads.
     */
    private final SelectionManager2 selectionInfo = new SelectionManager2();
    /**
     * The same list object given to setData, also handed to the selector.
     */
    private List groups = new ArrayList();
    /**
     * Every image in rows, in order, without headers or tiles; preview indices and select-all use
     * it.
     */
    private final List images = new ArrayList();
    /**
     * What each row shows: a GroupEntity tile, an ImageGroupEntity header or an ImageEntity.
     */
    private final List rows = new ArrayList();
    /**
     * Null until attachTouchHelper; scrollTo does nothing while it is null.
     */
    private RecyclerView recyclerView;
    /**
     * The value a drag gives each image it covers, fixed when the drag starts.
     */
    private boolean selectFlag;

    public ImageAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void setSlidingLayout(SlidingSelectLayout slidingLayout) {
        // slidingLayout must not be null here.
        slidingLayout.setSelectListener(this);
        selectionInfo.attachSlidingLayout(slidingLayout);
    }

    /**
     * The touch helper's drags stay off here; the list is kept to scroll to picked items.
     */
    public void attachTouchHelper(RecyclerView recyclerView, ItemTouchHelper touchHelper) {
        this.recyclerView = recyclerView;
    }

    public SelectionManager2 getSelectionInfo() {
        return selectionInfo;
    }

    public SelectionManager getSelector() {
        return selector;
    }

    /**
     * The private albums shown as tiles.
     */
    public List getGroups() {
        return groups;
    }

    /**
     * Every private image shown outside the album tiles.
     */
    public List getImages() {
        return images;
    }

    /**
     * Takes the album tiles and the loose images, plain (ImageEntity) or in sections
     * (ImageGroupEntity).
     */
    public void setData(List groups, List items) {
        this.groups = groups;
        // rows and images are rebuilt from scratch, so calling setData again never duplicates
        // entries.
        rows.clear();
        rows.addAll(groups);
        images.clear();
        // Example: 2 groups, then a section of 3 images and a lone image, give 7 rows (2 tiles, 1
        // header, 3 images, 1 image) and 4 images.
        for (Object item : items) {
            rows.add(item);
            if (item instanceof ImageGroupEntity) {
                rows.addAll(((ImageGroupEntity) item).getImages());
                images.addAll(((ImageGroupEntity) item).getImages());
            } else {
                images.add(item);
            }
        }
        // Both selections get the new lists before the full redraw, so the checks bind against
        // current data.
        selector.setDataList(groups);
        selectionInfo.setItems(images);
        notifyDataSetChanged();
    }

    /**
     * Album tiles are the cells that albums can be picked from (three to a row).
     */
    public boolean isSelectable(int position) {
        // Positions out of range give false rather than throwing.
        return position >= 0 && position < rows.size() && rows.get(position) instanceof GroupEntity;
    }

    public boolean isFullSpan(int position) {
        // Only header rows report a full span.
        return isHeader(position);
    }

    @Override
    public boolean isHeader(int position) {
        return position >= 0 && position < rows.size() && rows.get(position) instanceof ImageGroupEntity;
    }

    /**
     * Row of the image, or -1 when it is not shown.
     */
    public int indexOf(ImageEntity entity) {
        // Searches rows, so the result counts tiles and headers, unlike an index into images.
        // Example: with 2 tiles and one header, the first image is row 3.
        return rows.indexOf(entity);
    }

    /**
     * Select mode on; true selects every album and image, false clears both selections.
     */
    public void setSelectMode(boolean select) {
        // Passing false still turns select mode on; only clearSelection turns it off.
        enterSelectMode();
        if (select) {
            // A copy of groups is handed over, so the selector's picked list is a separate list
            // from the tiles.
            selector.setSelectedItems(new ArrayList(groups));
            selectionInfo.selectAll(images);
        } else {
            selector.clearSelection();
            selectionInfo.clearSelection();
        }
        notifyDataChanged();
    }

    /**
     * The menu's delete: select mode opens so that what to delete can be picked; the bottom bar
     * deletes it.
     */
    public void deleteSelected() {
        enterSelectMode();
        notifyDataChanged();
    }

    /**
     * Leaves select mode.
     */
    public void clearSelection() {
        // Both selections leave select mode before the checks repaint, so every box hides.
        selector.setSelectMode(false);
        selectionInfo.setSelectMode(false);
        notifyDataChanged();
    }

    /**
     * The album and image binds skip their reloads when payloads are non-empty, so only boxes and
     * header checks change.
     */
    public void notifyDataChanged() {
        // The "check" payload repaints the checks only.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void notifyColumnsChanged() {
        notifyDataSetChanged();
    }

    private void enterSelectMode() {
        // selectionInfo's mode decides; when it is already on, selector is left as it is.
        if (!selectionInfo.isSelectMode()) {
            selector.setSelectMode(true);
            selectionInfo.setSelectMode(true);
        }
    }

    private boolean isSelectMode() {
        // The selector's own mode is not consulted.
        return selectionInfo.isSelectMode();
    }

    @Override
    public void onSelectStart(int position) {
        // A drag that starts on a tile or a header leaves selectFlag from the previous drag.
        if (position < rows.size() && rows.get(position) instanceof ImageEntity) {
            // The drag gives every image it passes the opposite of the pressed image's state.
            selectFlag = !selectionInfo.isSelected((ImageEntity) rows.get(position));
        }
    }

    @Override
    public void onSelectMove(int position) {
    }

    @Override
    public void onRangeChanged(int start, int end) {
        if (!isSelectMode()) {
            return;
        }
        // Inclusive in either direction and clipped to rows; tiles and headers in the range are
        // skipped, so drags select images only.
        for (int i = Math.min(start, end); i <= Math.max(start, end) && i < rows.size(); i++) {
            if (rows.get(i) instanceof ImageEntity) {
                selectionInfo.setSelected((ImageEntity) rows.get(i), selectFlag);
            }
        }
        notifyDataChanged();
    }

    @Override
    public void onSelectEnd() {
    }

    @Override
    public int getStickyHeaderHeight(RecyclerView recyclerView, int position) {
        // Headers report the section header dimension; any other row reports one span's width,
        // e.g. 1080 px over 3 spans gives 360.
        if (isHeader(position)) {
            return (int) activity.getResources().getDimension(DimenIds.sectionHeaderHeight);
        }
        return recyclerView.getWidth() / ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
    }

    @Override
    public String getHeaderText(int position) {
        // The title of the last header at or before the position; "" over the album tiles.
        for (int i = Math.min(position, rows.size() - 1); i >= 0; i--) {
            if (rows.get(i) instanceof ImageGroupEntity) {
                return ((ImageGroupEntity) rows.get(i)).getTitle();
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        // Anything that is neither a tile nor a header is treated as an image.
        return row instanceof GroupEntity ? TYPE_ALBUM : row instanceof ImageGroupEntity ? TYPE_HEADER : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ALBUM) {
            return new AlbumHolder(activity.getLayoutInflater().inflate(LayoutRes.albumItem, parent, false));
        }
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(activity.getLayoutInflater().inflate(LayoutRes.sectionHeaderItem, parent, false));
        }
        return new ImageHolder(activity.getLayoutInflater().inflate(LayoutRes.sectionImageItem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A plain bind goes through the payload overload with an empty list, which every holder
        // treats as a full bind.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        Object row = rows.get(position);
        // The holder's class picks the cast; getItemViewType and onCreateViewHolder keep holder
        // and row kinds paired.
        if (holder instanceof AlbumHolder) {
            ((AlbumHolder) holder).bind((GroupEntity) row, payloads.isEmpty());
        } else if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind((ImageGroupEntity) row);
        } else {
            ((ImageHolder) holder).bind((ImageEntity) row, payloads.isEmpty());
        }
    }

    private void scrollTo(RecyclerView.ViewHolder holder) {
        // getAdapterPosition is negative while the holder has no position, e.g. during a pending
        // update; no scroll happens then.
        int position = holder.getAdapterPosition();
        if (recyclerView != null && position >= 0) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    private class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity group;
        ClickAnimImageView thumbnail;
        ColorImageView selectBox;
        TextView nameView;
        TextView countView;

        AlbumHolder(View view) {
            super(view);
            thumbnail = view.findViewById(ResourceIds2.albumThumbnail);
            selectBox = view.findViewById(ResourceIds2.albumSelectBox);
            selectBox.attachView(view.findViewById(ResourceIds2.albumSelectBoxFrame));
            nameView = view.findViewById(ResourceIds2.albumName);
            countView = view.findViewById(ResourceIds2.albumCount);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void bind(GroupEntity groupEntity, boolean full) {
            group = groupEntity;
            // full is false for payload binds, which leave cover, name and count as they were.
            if (full) {
                ImageLoader.loadGroupCover(activity, groupEntity, thumbnail);
                nameView.setText(groupEntity.getBucketName());
                countView.setText(CountFormatter.format(groupEntity.getCount()));
            }
            // The box shows whenever select mode is on and is checked from the selector.
            selectBox.setVisibility(isSelectMode() ? View.VISIBLE : View.GONE);
            selectBox.setSelected(selector.isSelected(groupEntity));
        }

        @Override
        public void onClick(View view) {
            thumbnail.playClickAnim();
            // Outside select mode a tap opens the album's own screen.
            if (!isSelectMode()) {
                AlbumPrivacyActivity.start(activity, group);
                return;
            }
            // In select mode a tap anywhere on the tile toggles it, after scrolling it into view.
            scrollTo(this);
            selector.setSelected(group, !selectBox.isSelected());
            notifyDataChanged();
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnail.playClickAnim();
            // Only the first long press enters select mode, picking this album; the press is
            // always consumed.
            if (!isSelectMode()) {
                enterSelectMode();
                selector.setSelected(group, true);
                notifyDataChanged();
            }
            return true;
        }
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

        void bind(ImageGroupEntity imageGroupEntity) {
            // The header keeps its section for the check box click.
            section = imageGroupEntity;
            title.setText(imageGroupEntity.getTitle());
            // The header's box shows in select mode, checked when its whole section is selected.
            checkBox.setVisibility(isSelectMode() ? View.VISIBLE : View.GONE);
            checkBox.setSelected(selectionInfo.isAllSelected(imageGroupEntity.getImages()));
        }

        @Override
        public void onClick(View view) {
            // Flips the section: fully selected becomes unselected, otherwise all its images
            // become selected.
            selectionInfo.setSelected(section.getImages(), !checkBox.isSelected());
            notifyDataChanged();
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
            // The check area and the cell share one listener; onClick tells them apart by id.
            View checkArea = view.findViewById(ResourceIds2.imageCheckArea);
            checkArea.setOnClickListener(this);
            checkArea.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void bind(ImageEntity imageEntity, boolean full) {
            entity = imageEntity;
            // Payload binds skip the thumbnail, duration and badge, which do not change with
            // selection.
            if (full) {
                ImageLoader.load(activity, imageEntity, thumbnail);
                if (imageEntity.isVideo()) {
                    durationView.setText(DateGroupFormatter.formatDuration(imageEntity.getDuration()));
                    durationView.setVisibility(View.VISIBLE);
                } else {
                    durationView.setVisibility(View.GONE);
                }
                badgeLayout.setVisibility(EntityTypeUtil.hasTypeBadge(imageEntity) ? View.VISIBLE : View.GONE);
            }
            checkBox.setVisibility(isSelectMode() ? View.VISIBLE : View.GONE);
            checkBox.setSelected(selectionInfo.isSelected(imageEntity));
        }

        @Override
        public void onClick(View view) {
            thumbnail.playClickAnim();
            // In select mode only the check area toggles the image; a tap elsewhere opens the
            // preview.
            if (isSelectMode() && view.getId() == ResourceIds2.imageCheckArea) {
                scrollTo(this);
                selectionInfo.setSelected(entity, !checkBox.isSelected());
                notifyDataChanged();
                return;
            }
            // The index into images, not rows, since the preview pages through images only.
            int index = images.indexOf(entity);
            // In select mode the preview receives selectionInfo; otherwise it gets no group, as
            // these images sit in no album.
            if (isSelectMode()) {
                ((BasePreviewActivity) activity).showPreviewFromCallback(images, index, selectionInfo);
            } else {
                ((BasePreviewActivity) activity).showPreviewImages(images, index, null);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnail.playClickAnim();
            // Only the first long press enters select mode, picking this image; the press is
            // always consumed, so no click follows.
            if (!isSelectMode()) {
                enterSelectMode();
                selectionInfo.setSelected(entity, true);
                notifyDataChanged();
            }
            return true;
        }
    }
}
