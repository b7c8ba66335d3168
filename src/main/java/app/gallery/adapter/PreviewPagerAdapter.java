/*
 * Binds one full-screen page per entry of a list kept by reference, so getItems returns the
 * caller's own list. Each bind clears the image, decodes the bitmap on the shared executor, and
 * posts it back only if the view still shows that entry. A tap on the play button starts the
 * player on the whole list at that entry and opens the video screen. A tap on the image toggles
 * the preview's controls, but only when the host is a BasePreviewActivity.
 */
package app.gallery.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import executor.TaskExecutor;
import loader.ImageLoader;
import player.PlayerManager;

/**
 * The preview's full-screen pages over the preview's own list: the picture at full size, or a
 * video's frame with a play button. A tap on a page shows or hides the preview's controls.
 */
public class PreviewPagerAdapter extends RecyclerView.Adapter<PreviewPagerAdapter.PageHolder> {
    private final BaseActivity activity;
    private final List<ImageEntity> items;

    public PreviewPagerAdapter(BaseActivity activity, List<ImageEntity> items) {
        this.activity = activity;
        this.items = items;
    }

    public List<ImageEntity> getItems() {
        return items;
    }

    /**
     * Pages keep nothing from one visit to the next (no zoom, no playback inside the page), so a
     * page that is left needs no reset.
     */
    public void onPageUnselected(int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_page, parent, false));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        ImageEntity entity = items.get(position);
        ImageView image = holder.image;
        // Decoded off the UI thread; a page rebound meanwhile to another item keeps that one.
        image.setImageDrawable(null);
        // The tag records which entity this view now belongs to; the posted check compares against
        // it by identity, not equals.
        image.setTag(entity);
        TaskExecutor.getInstance().execute(() -> {
            Bitmap bitmap = ImageLoader.loadBitmap(activity, entity);
            // post moves the assignment to the view's UI thread, since the bitmap arrives on an
            // executor thread.
            image.post(() -> {
                if (image.getTag() == entity) {
                    image.setImageBitmap(bitmap);
                }
            });
        });
        // Set on every bind because holders are reused between photos and videos, so a stale play
        // button would otherwise remain.
        holder.play.setVisibility(entity.isVideo() ? View.VISIBLE : View.GONE);
    }

    class PageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView image;
        private final View play;

        PageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.preview_page_image);
            play = itemView.findViewById(R.id.preview_page_play);
            image.setOnClickListener(this);
            play.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder that is being removed or not yet laid out reports NO_POSITION; acting on it
            // would index the list with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (v == play) {
                // The player receives the whole list together with the tapped entry; a tap on the
                // play button never toggles the controls.
                PlayerManager.getInstance().play(items, items.get(position), 0);
                VideoPlayActivity.open(activity, true);
            } else if (activity instanceof BasePreviewActivity) {
                ((BasePreviewActivity) activity).previewLayout.toggleControls();
            }
        }
    }
}
