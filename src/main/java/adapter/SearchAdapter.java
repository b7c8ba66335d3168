/*
 * Feeds a RecyclerView with search results laid out as an album header, the albums, a picture
 * header and the pictures, where each header appears only when its section has items. Rows are not
 * stored: every position is mapped to a list index by arithmetic on the two list sizes
 * (albumHeaderCount, firstImagePosition), so both lists must change only through setData. The two
 * selection managers share one rule: a long press starts a selection only when neither is on, so
 * at most one is active, and taps toggle in that mode or else open the album or the preview. Drag
 * selection needs bindSlidingSelect first; onSelectStart then picks the state and onRangeChanged
 * applies it.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.action.CountFormatter;
import app.gallery.adapter.BaseImageAdapter;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import d5.SelectionManager;
import d5.SelectionManager2;

import loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results: a header and the albums found, then a header and the pictures found. Albums
 * and pictures have a selection each; a long press starts it, and a drag over pictures selects a
 * range.
 */
public class SearchAdapter extends BaseImageAdapter implements SlidingSelectLayout.SelectListener {
    /**
     * One view type serves both headers; onBindHolder tells them apart by position.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ALBUM = 1;
    private static final int TYPE_IMAGE = 2;

    /**
     * Gives the inflater and strings, and is the screen that opens albums and previews.
     */
    private final SearchActivity activity;
    /**
     * Not read here except to be passed on unchanged to the preview.
     */
    private final GroupEntity group;
    /**
     * Owned lists that are never reassigned: setData refills them and hands these same instances
     * to the selection managers.
     */
    private final List<ImageEntity> images = new ArrayList<>();
    private final List<GroupEntity> albums = new ArrayList<>();
    private final SelectionManager albumSelection = new SelectionManager();
    private final SelectionManager2 imageSelection = new SelectionManager2();
    /**
     * State a drag gives to every picture it covers, chosen in onSelectStart: true when the drag
     * began on an unselected picture.
     */
    private boolean dragSelect;

    public SearchAdapter(SearchActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
    }

    /**
     * Makes this adapter receive the layout's start and range callbacks and gives the picture
     * selection the same layout; without this call onRangeChanged never runs.
     */
    public void bindSlidingSelect(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        slidingLayout.setSelectListener(this);
        imageSelection.attachSlidingLayout(slidingLayout);
    }

    public SelectionManager2 getImageSelection() {
        return imageSelection;
    }

    public SelectionManager getAlbumSelection() {
        return albumSelection;
    }

    public int getAlbumCount() {
        return albums.size();
    }

    public int getImageCount() {
        return images.size();
    }

    /**
     * Returns the live list, so a caller that changes it bypasses setData and leaves positions and
     * selection out of step.
     */
    public List<ImageEntity> getImages() {
        return images;
    }

    /**
     * Copies the caller's lists so later changes to them don't reach the adapter, then redraws
     * everything because both sections' positions may have shifted.
     */
    public void setData(List<ImageEntity> imageList, List<GroupEntity> albumList) {
        images.clear();
        images.addAll(imageList);
        albums.clear();
        albums.addAll(albumList);
        imageSelection.setItems(images);
        albumSelection.setDataList(albums);
        notifyDataSetChanged();
    }

    public void clear() {
        // With both lists empty there are no headers and the count is 0.
        setData(new ArrayList<>(), new ArrayList<>());
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void exitAlbumSelection() {
        // Clears and leaves album mode, then redraws all rows so every album hides its select box.
        albumSelection.clearSelection();
        albumSelection.setSelectMode(false);
        notifyDataSetChanged();
    }

    public void exitImageSelection() {
        imageSelection.clearSelection();
        imageSelection.setSelectMode(false);
        notifyDataSetChanged();
    }

    /**
     * Selects or clears everything in the selection that is on.
     */
    public void setSelectAll(boolean selectAll) {
        // The album selection is checked first; when neither mode is on, the other branches still
        // act on the picture selection.
        if (albumSelection.isSelectMode()) {
            albumSelection.setSelectedItems(selectAll ? albums : new ArrayList<>());
        } else if (selectAll) {
            imageSelection.selectAll(images);
        } else {
            imageSelection.clearSelection();
        }
        notifyDataSetChanged();
    }

    /**
     * No albums means no album section and no album header, so the picture header moves to
     * position 0.
     */
    private int albumHeaderCount() {
        return albums.isEmpty() ? 0 : 1;
    }

    /**
     * Rows before the first picture: with 3 albums and some pictures it is 1 + 3 + 1 = 5; with no
     * albums it is 1; with no pictures the picture header is left out.
     */
    private int firstImagePosition() {
        return albumHeaderCount() + albums.size() + (images.isEmpty() ? 0 : 1);
    }

    public boolean isHeader(int position) {
        return getItemViewType(position) == TYPE_HEADER;
    }

    public boolean isAlbumItem(int position) {
        return getItemViewType(position) == TYPE_ALBUM;
    }

    public int getImagePosition(ImageEntity image) {
        int index = images.indexOf(image);
        // Gives -1 when the picture isn't listed; otherwise, e.g. index 2 with 3 albums, position
        // 5 + 2 = 7.
        return index < 0 ? -1 : firstImagePosition() + index;
    }

    @Override
    public int getItemViewType(int position) {
        // albumEnd is the row just past the last album, where the picture header sits: with 3
        // albums, 0 is a header, 1 to 3 albums, 4 the picture header and 5 on pictures. With no
        // albums albumEnd is 0, so row 0 is the picture header.
        int albumEnd = albumHeaderCount() + albums.size();
        if (position < albumEnd) {
            return position == 0 ? TYPE_HEADER : TYPE_ALBUM;
        }
        return position == albumEnd ? TYPE_HEADER : TYPE_IMAGE;
    }

    @Override
    protected int getDataCount() {
        // Row count: 3 albums and 5 pictures give 5 + 5 = 10; when there are no pictures it stops
        // before albumEnd, so that row is never asked for.
        return firstImagePosition() + images.size();
    }

    @Override
    protected BaseImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (viewType == TYPE_ALBUM) {
            return new AlbumHolder(inflater.inflate(R.layout.album_item, parent, false));
        }
        if (viewType == TYPE_IMAGE) {
            return new ImageHolder(inflater.inflate(R.layout.item_group_image, parent, false));
        }
        return new BaseImageHolder(inflater.inflate(R.layout.section_header_item, parent, false));
    }

    @Override
    protected void onBindHolder(BaseImageHolder holder, int position, List payloads) {
        // Each section's index is the position minus the rows before that section.
        if (holder instanceof AlbumHolder) {
            ((AlbumHolder) holder).bind(albums.get(position - albumHeaderCount()));
        } else if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).bind(images.get(position - firstImagePosition()));
        } else {
            TextView title = holder.itemView.findViewById(R.id.sectionTitle);
            // Row 0 is the album header only when albums exist; every other header row is the
            // picture header, and each title shows its own section's count.
            boolean albumHeader = position == 0 && !albums.isEmpty();
            title.setText(activity.getString(albumHeader ? R.string.search_albums : R.string.search_pictures,
                    albumHeader ? albums.size() : images.size()));
            // Headers never show a checkbox, since a section can't be selected as a whole.
            holder.itemView.findViewById(R.id.sectionCheckBox).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectStart(int position) {
        // A negative index or one past the end means the drag began on a header or an album.
        int index = position - firstImagePosition();
        // The drag selects only in picture mode when it starts on an unselected picture; a
        // selected picture, an album or a header gives false, so the drag clears.
        dragSelect = imageSelection.isSelectMode() && index >= 0 && index < images.size()
                && !imageSelection.isSelected(images.get(index));
    }

    @Override
    public void onSelectMove(int position) {
    }

    /**
     * The pictures between the two positions take the state opposite to the one the first had.
     */
    @Override
    public void onRangeChanged(int start, int end) {
        // Outside picture mode a drag changes nothing, whatever dragSelect holds.
        if (!imageSelection.isSelectMode()) {
            return;
        }
        // Positions become picture indexes clamped to the list: with the first picture at 5 and 4
        // pictures, start 9 and end 3 give first 0 and last min(4, 3) = 3. A range wholly inside
        // the album section gives last < first, so nothing changes.
        int first = Math.max(Math.min(start, end) - firstImagePosition(), 0);
        int last = Math.min(Math.max(start, end) - firstImagePosition(), images.size() - 1);
        // Each picture is set, not toggled, so a drag that passes the same pictures again leaves
        // them as they are; pictures that fall out of a shrinking range keep their state.
        for (int i = first; i <= last; i++) {
            imageSelection.setSelected(images.get(i), dragSelect);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onSelectEnd() {
    }

    /**
     * Rows read the selection state only when bound, so any mode change needs a notify to show.
     */
    private class AlbumHolder extends BaseImageHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView thumbnail;
        private final ImageView selectBox;
        private final TextView name;
        private final TextView count;
        /**
         * The album last bound; holders are reused, so clicks always act on this and not on a
         * captured item.
         */
        private GroupEntity album;

        AlbumHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.albumThumbnail);
            selectBox = view.findViewById(R.id.albumSelectBox);
            name = view.findViewById(R.id.albumName);
            count = view.findViewById(R.id.albumCount);
            // Pin and encrypt markers are always hidden in search rows.
            view.findViewById(R.id.albumPinIcon).setVisibility(View.GONE);
            view.findViewById(R.id.albumPinBadge).setVisibility(View.GONE);
            view.findViewById(R.id.albumEncryptIcon).setVisibility(View.GONE);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        void bind(GroupEntity groupEntity) {
            album = groupEntity;
            ImageLoader.loadGroupCover(activity, album, thumbnail);
            name.setText(album.getBucketName());
            count.setText(CountFormatter.format(album.getCount()));
            // The select box shows only in album mode and marks whether this album is selected.
            selectBox.setVisibility(albumSelection.isSelectMode() ? View.VISIBLE : View.GONE);
            selectBox.setSelected(albumSelection.isSelected(album));
        }

        @Override
        public void onClick(View view) {
            // In album mode a tap toggles this album and redraws only its row; in picture mode a
            // tap on an album does nothing.
            if (albumSelection.isSelectMode()) {
                albumSelection.setSelected(album, !albumSelection.isSelected(album));
                notifyItemChanged(getAdapterPosition());
            } else if (!imageSelection.isSelectMode()) {
                AlbumImageActivity.start(activity, album);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press starts album mode only when no selection is on, selecting the pressed
            // album.
            if (!albumSelection.isSelectMode() && !imageSelection.isSelectMode()) {
                albumSelection.setSelectMode(true);
                albumSelection.setSelected(album, true);
                // All rows are redrawn so every album shows its box.
                notifyDataSetChanged();
            }
            // Always consumes the press, so no click follows it.
            return true;
        }
    }

    /**
     * Works as AlbumHolder does, but on the picture selection.
     */
    private class ImageHolder extends BaseImageHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView imageView;
        private final ImageView checkView;
        private final View videoFlag;
        private ImageEntity image;

        ImageHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_image);
            checkView = view.findViewById(R.id.item_check);
            videoFlag = view.findViewById(R.id.item_video_flag);
            view.findViewById(R.id.item_title).setVisibility(View.GONE);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        void bind(ImageEntity entity) {
            image = entity;
            ImageLoader.load(activity, image, imageView);
            videoFlag.setVisibility(image.isVideo() ? View.VISIBLE : View.GONE);
            // The check shows only in picture mode.
            checkView.setVisibility(imageSelection.isSelectMode() ? View.VISIBLE : View.GONE);
            checkView.setSelected(imageSelection.isSelected(image));
        }

        @Override
        public void onClick(View view) {
            // In picture mode a tap toggles this picture; in album mode it does nothing.
            if (imageSelection.isSelectMode()) {
                imageSelection.setSelected(image, !imageSelection.isSelected(image));
                notifyItemChanged(getAdapterPosition());
            } else if (!albumSelection.isSelectMode()) {
                // The preview gets the whole result list and starts at the tapped picture's index.
                activity.showPreviewImages(images, images.indexOf(image), group);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press starts picture mode only when no selection is on.
            if (!imageSelection.isSelectMode() && !albumSelection.isSelectMode()) {
                imageSelection.setSelectMode(true);
                imageSelection.setSelected(image, true);
                notifyDataSetChanged();
            }
            return true;
        }
    }
}
