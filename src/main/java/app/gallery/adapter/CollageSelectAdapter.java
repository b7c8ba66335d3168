/*
 * Shows the images held by an ImageList in a RecyclerView and reports taps on them back to that
 * ImageList. The adapter reads the list once when it is built, sizes itself from it, and binds
 * each cell by loading the entity at that position into the cell's image view. Each holder
 * forwards clicks on its clickable area to ImageList.onItemClick with its adapter position. It
 * also offers a scale-and-fade press animation that resetAnimation removes.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.PressAnimatable;

import d5.ImageList;

import loader.ImageLoader;

import java.util.List;

public class CollageSelectAdapter extends RecyclerView.Adapter {
    private final CollageSelectActivity activity;
    private final ImageList selection;
    private final List items;

    public CollageSelectAdapter(CollageSelectActivity activity, ImageList selection) {
        this.activity = activity;
        this.selection = selection;
        // The list reference is read only here, and getItemCount and bindItem both go through it.
        // A null list gives an empty adapter rather than an error.
        items = selection.getList();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void bindItem(CollageHolder holder, int position) {
        ImageLoader.load(activity, (ImageEntity) items.get(position), holder.imageView);
    }

    @Override
    public CollageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollageHolder(LayoutInflater.from(activity).inflate(LayoutRes.item_collage_select, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CollageHolder) holder, position);
    }

    class CollageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PressAnimatable {
        private final ImageView imageView;

        public CollageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ResourceIds2.collage_image);
            // Only the collage_item view listens for clicks. onClick reports the holder's adapter
            // position at the time of the tap, not the position it was bound at.
            itemView.findViewById(ResourceIds2.collage_item).setOnClickListener(this);
        }

        @Override
        public void playPressAnimation() {
            AnimationSet animationSet = new AnimationSet(true);
            // Scales the item to 110% about its own centre.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200L);
            // fillAfter keeps the enlarged, dimmed end state on screen after the 200 ms run, until
            // resetAnimation clears it.
            animationSet.setFillAfter(true);
            itemView.startAnimation(animationSet);
        }

        @Override
        public void resetAnimation() {
            itemView.clearAnimation();
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            selection.onItemClick(position);
        }
    }

}
