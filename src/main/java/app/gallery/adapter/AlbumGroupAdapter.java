/*
 * Lists album groups as cards, each with a cover image and bucket name, and sizes every card from
 * the screen width and a shared column count. setGroups replaces the list and redraws everything.
 * A full bind fills in the card's content, and tapping a card opens the image screen for that
 * group.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.DisplayUtils;
import app.gallery.action.AlbumCategory;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;

import loader.ImageLoader;

import java.util.List;

public class AlbumGroupAdapter extends BaseImageAdapter {
    private final BaseGalleryActivity activity;
    /**
     * Raw list expected to hold GroupEntity items; it is null until setGroups is called, and
     * getDataCount treats null as empty.
     */
    private List groups;

    public AlbumGroupAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
    }

    private class AlbumGroupViewHolder extends BaseImageHolder implements View.OnClickListener {
        ConstraintLayout container;
        GroupEntity group;
        ClickAnimImageView thumbnail;
        TextView nameView;

        AlbumGroupViewHolder(View view) {
            super(view);
            container = view.findViewById(ResourceIds2.albumGroupContainer);
            thumbnail = view.findViewById(ResourceIds2.albumThumbnail);
            nameView = view.findViewById(ResourceIds2.albumName);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(activity, groupEntity, thumbnail);
            nameView.setText(groupEntity.getBucketName());
            // The group is kept so that onClick opens the album this holder last showed.
            group = groupEntity;
        }

        @Override
        public void onClick(View view) {
            thumbnail.playClickAnim();
            AlbumImageActivity.start(activity, group);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered or replaced.
        return position;
    }

    @Override
    public int getDataCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void onBindHolder(BaseImageHolder baseHolder, int position, List payloads) {
        AlbumGroupViewHolder holder = (AlbumGroupViewHolder) baseHolder;

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.container.getLayoutParams();
        float columns = AlbumCategory.albumGroupColumns;
        // The divisor adds half a column in portrait and one and a half in landscape; for example
        // 3 columns in portrait gives 3.5, so a 1080 px screen yields cards of (int)(1080 / 3.5) =
        // 308 px.
        float divisor = columns + (DisplayUtils.isLandscape(activity) ? 1.5f : 0.5f);

        layoutParams.width = (int) (((float) DisplayUtils.getScreenWidth(activity)) / divisor);
        // The width is set on every bind, but a bind with payloads keeps the existing cover and
        // name.
        if (payloads == null || payloads.isEmpty()) {
            holder.bind((GroupEntity) groups.get(position));
        }
    }

    @Override
    public BaseImageHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        return new AlbumGroupViewHolder(activity.getLayoutInflater().inflate(LayoutRes.albumGroupItem, viewGroup, false));
    }

    public void setGroups(List list) {
        groups = list;
        notifyDataSetChanged();
    }
}
