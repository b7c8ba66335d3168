/*
 * Feeds BaseImageAdapter's hooks from the albums list: the count is its size, each holder is
 * inflated from the album item layout and bound to one GroupEntity. setAlbums replaces the list
 * and redraws every cell. A click hands the holder's group to whichever picker activity hosts the
 * adapter.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.gallery.action.CountFormatter;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;

import loader.ImageLoader;

import java.util.List;

/**
 * Album tab of the pickers: cover, name and count of each album; a tap opens the album's pictures
 * in the picker that hosts it.
 */
public class AlbumAdapter2 extends BaseImageAdapter {
    private final BaseActivity activity;
    /**
     * Stays null until setAlbums; getDataCount treats null as empty, so nothing is bound before
     * then.
     */
    private List albums;

    /**
     * The albums given later are those of the media type the picker shows (dataType).
     */
    public AlbumAdapter2(BaseActivity activity, int dataType) {
        this.activity = activity;
    }

    /**
     * The albums shown, or null before they are loaded.
     */
    public List getAlbums() {
        return albums;
    }

    public void setAlbums(List list) {
        // The list is kept as given, not copied, and every cell is redrawn.
        albums = list;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return albums == null ? 0 : albums.size();
    }

    /**
     * Payloads are ignored: every bind, with or without one, reloads cover, name and count.
     */
    @Override
    protected void onBindHolder(BaseImageHolder baseHolder, int position, List payloads) {
        ((AlbumHolder) baseHolder).bind((GroupEntity) albums.get(position));
    }

    @Override
    protected BaseImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(activity.getLayoutInflater().inflate(LayoutRes.albumItem, parent, false));
    }

    private class AlbumHolder extends BaseImageHolder implements View.OnClickListener {
        GroupEntity group;
        ClickAnimImageView thumbnail;
        TextView nameView;
        TextView countView;

        AlbumHolder(View view) {
            super(view);
            thumbnail = view.findViewById(ResourceIds2.albumThumbnail);
            nameView = view.findViewById(ResourceIds2.albumName);
            countView = view.findViewById(ResourceIds2.albumCount);
            // The whole cell takes the click, not just the thumbnail.
            itemView.setOnClickListener(this);
        }

        void bind(GroupEntity groupEntity) {
            // The group is kept so that onClick, which gets only the view, knows which album was
            // tapped; a recycled holder gets its new album at each bind.
            group = groupEntity;
            ImageLoader.loadGroupCover(activity, groupEntity, thumbnail);
            nameView.setText(groupEntity.getBucketName());
            countView.setText(CountFormatter.format(groupEntity.getCount()));
        }

        @Override
        public void onClick(View view) {
            thumbnail.playClickAnim();
            // Hosts other than the two pickers get the click animation only.
            if (activity instanceof AddSelectPictureActivity) {
                ((AddSelectPictureActivity) activity).loadAlbumPictures(group);
            } else if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).loadGroup(group);
            }
        }
    }
}
