/*
 * Shows images grouped into titled sections, each led by a header row, with sticky headers and
 * multi-selection through SelectionManager2. The bind methods receive a section index, and images
 * also receive their index within the section. Tapping an image's check area toggles that image
 * and redraws its section header, while tapping a header toggles every image in the section and
 * redraws all rows. Tapping elsewhere on an image opens the preview on the flat list of all
 * images. A bind with any payload only refreshes check boxes, while a full bind reloads content.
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
import d5.AlbumHelper;
import d5.SelectionManager2;
import app.resources.DimenIds;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.StickyHeaderCallback;

import loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SectionedImageAdapter extends SectionedAdapter implements StickyHeaderCallback {
    private final BaseGalleryActivity activity;
    /**
     * List of ImageGroupEntity, one per section in display order; it starts empty and setSections
     * replaces it as a whole.
     */
    private List sections;
    private final SelectionManager2 selectionManager;
    private final RecyclerView recyclerView;

    public SectionedImageAdapter(BaseGalleryActivity activity, RecyclerView recyclerView, SelectionManager2 selectionManager) {
        sections = new ArrayList();
        this.activity = activity;
        this.selectionManager = selectionManager;
        this.recyclerView = recyclerView;
    }

    private class ImageItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ClickAnimImageView thumbnail;
        ImageEntity image;
        ColorImageView checkBox;
        LinearLayout infoLayout;
        TextView durationView;
        /**
         * Index of this image within its section, set by bind and used to find the adapter
         * position of the section header.
         */
        private int sectionStart;

        ImageItemViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(ResourceIds2.imageThumbnail);
            checkBox = view.findViewById(ResourceIds2.imageCheckBox);
            checkBox.attachView(view.findViewById(ResourceIds2.imageCheckBoxFrame));
            infoLayout = view.findViewById(ResourceIds2.imageBadgeLayout);
            checkBox.setVisibility(View.VISIBLE);
            durationView = view.findViewById(ResourceIds2.imageDuration);

            View checkboxTouch = view.findViewById(ResourceIds2.imageCheckArea);
            checkboxTouch.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        void bind(ImageEntity imageEntity, int position) {
            image = imageEntity;
            sectionStart = position;
            ImageLoader.load(activity, imageEntity, thumbnail);

            // Any entry that is not an image shows its formatted duration; image cells hide the
            // duration view.
            if (!imageEntity.isImage()) {
                durationView.setText(DateGroupFormatter.formatDuration(imageEntity.getDuration()));
                durationView.setVisibility(View.VISIBLE);
            } else {
                durationView.setVisibility(View.GONE);
            }

            infoLayout.setVisibility(EntityTypeUtil.hasTypeBadge(imageEntity) ? View.VISIBLE : View.GONE);
            updateCheck();
        }

        void updateCheck() {
            boolean selected = selectionManager.isSelected(image);
            checkBox.setSelected(selected);
        }

        @Override
        public void onClick(View view) {
            thumbnail.playClickAnim();
            // Only the check area toggles selection; a tap anywhere else on the cell opens the
            // preview.
            if (view.getId() == ResourceIds2.imageCheckArea) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                // The box is flipped locally and only this cell's header is redrawn; for example,
                // the item at index 2 of a section whose header sits at 5 is at position 8, and 8
                // - 2 - 1 = 5.
                boolean selected = !checkBox.isSelected();
                selectionManager.setSelected(image, selected);
                checkBox.setSelected(selected);
                // the section header sits right before the first item of its section
                notifyItemChanged(getAdapterPosition() - sectionStart - 1, "check");
                return;
            }

            // activity must be a BasePreviewActivity; the preview gets the flattened images and
            // this image's index among them.
            List images = getImages();
            ((BasePreviewActivity) activity).showPreviewFromCallback(images, images.indexOf(image), selectionManager);
        }
    }

    private class SectionHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        ImageGroupEntity section;
        TextView title;
        ColorImageView checkBox;

        SectionHeaderViewHolder(View view) {
            super(view);
            title = view.findViewById(ResourceIds2.sectionTitle);
            checkBox = view.findViewById(ResourceIds2.sectionCheckBox);
            checkBox.attachView(view.findViewById(ResourceIds2.sectionCheckBoxFrame));
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnClickListener(this);
        }

        void bind(ImageGroupEntity imageGroupEntity, int position) {
            section = imageGroupEntity;
            this.position = position;
            title.setText(imageGroupEntity.getTitle());
            updateCheck();
        }

        void updateCheck() {
            // The header box is checked only when the manager reports every image of the section
            // as selected.
            boolean selected = selectionManager.isAllSelected(section.getImages());
            checkBox.setSelected(selected);
        }

        @Override
        public void onClick(View view) {
            // The toggle uses the header box's current state, then refreshSelection redraws every
            // header and image so their boxes match.
            boolean selected = !view.isSelected();
            selectionManager.setSelected(section.getImages(), selected);
            view.setSelected(selected);
            refreshSelection();
        }
    }

    @Override
    public int getStickyHeaderHeight(RecyclerView recyclerView, int childPosition) {
        // A header row's height is the header dimension plus the top and bottom decoration of the
        // first visible child, or the dimension alone when no child is laid out.
        if (isHeader(childPosition)) {
            int height = 0;

            if (recyclerView.getChildCount() > 0) {
                View firstChild = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (firstChild != null && layoutManager != null) {
                    height = layoutManager.getTopDecorationHeight(firstChild)
                            + layoutManager.getBottomDecorationHeight(firstChild);
                }
            }
            return (int) (activity.getResources().getDimension(DimenIds.sectionHeaderHeight) + height);
        }
        // Rows are square cells, as many as the grid has spans. For example, a 1080 px width with
        // 4 columns gives 270.
        return recyclerView.getWidth() / ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
    }

    @Override
    public String getHeaderText(int childPosition) {
        // Returns the title of the section the position falls in, or an empty string when the
        // position info is empty or its section index is past the end of the list.
        if (getPositionInfo(childPosition).length > 0) {
            int sectionId = getPositionInfo(childPosition)[0];
            if (sectionId < sections.size()) {
                return ((ImageGroupEntity) sections.get(sectionId)).getTitle();
            }
        }
        return "";
    }

    @Override
    public int getSectionItemCount(int section) {
        // section must be in range; the count is the size of that section's image list.
        return ((ImageGroupEntity) sections.get(section)).getImages().size();
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder viewHolder, int section, int position, List payloads) {
        ImageItemViewHolder holder = (ImageItemViewHolder) viewHolder;

        if (payloads != null && !payloads.isEmpty()) {
            // Any payload, not only "check", takes the check-only path.
            holder.updateCheck();
        } else {
            holder.bind((ImageEntity) ((ImageGroupEntity) sections.get(section)).getImages().get(position), position);
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int section, List payloads) {
        SectionHeaderViewHolder holder = (SectionHeaderViewHolder) viewHolder;

        if (payloads != null && !payloads.isEmpty()) {
            holder.updateCheck();
        } else {
            // The header keeps its section and index for later check refreshes.
            holder.bind((ImageGroupEntity) sections.get(section), section);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageItemViewHolder(activity.getLayoutInflater().inflate(LayoutRes.sectionImageItem, viewGroup, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int viewType) {
        return new SectionHeaderViewHolder(activity.getLayoutInflater().inflate(LayoutRes.sectionHeaderItem, viewGroup, false));
    }

    public List getImages() {
        // Images from all sections as AlbumHelper flattens them; the preview indexes into this
        // same list.
        return AlbumHelper.getAllImages(sections);
    }

    public int getImageCount() {
        // Every row that is not a section header is an image.
        return getItemCount() - getSectionCount();
    }

    public void refreshSelection() {
        // The "check" payload sends every row to updateCheck, so thumbnails are not reloaded.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setSections(List list) {
        // The list is kept as given, not copied.
        sections = list;
        notifySectionsChanged();
    }

    public void setImages(List images) {
        // The images are split into sections by AlbumHelper.
        setSections(AlbumHelper.groupImages(images));
    }
}
