/*
 * Lists HeaderEntity labels as text rows and reports a tapped label to the listener passed in.
 * setEnabled turns clicks on or off for every row and redraws them, fading disabled rows to 20%
 * opacity.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.HeaderEntity;

import java.util.List;

public class LabelAdapter extends BaseImageAdapter {
    private final BaseGalleryActivity activity;
    private final ItemClickListener listener;

    private List items;
    /**
     * Starts true; while it is false, taps are ignored and rows are faded.
     */
    private boolean enabled = true;

    public interface ItemClickListener {
        void onItemClick(HeaderEntity headerEntity);
    }

    class LabelViewHolder extends BaseImageHolder implements View.OnClickListener {
        TextView label;

        LabelViewHolder(View view) {
            super(view);
            label = view.findViewById(ResourceIds2.labelText);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (enabled && listener != null) {
                // The tapped item is looked up by the holder's current adapter position in the
                // list at click time.
                listener.onItemClick((HeaderEntity) items.get(getAdapterPosition()));
            }
        }
    }

    public LabelAdapter(BaseGalleryActivity activity, ItemClickListener itemClickListener) {
        this.activity = activity;
        this.listener = itemClickListener;
    }

    @Override
    protected int getDataCount() {
        // A null list before setItems counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindHolder(BaseImageHolder baseHolder, int position, List payloads) {
        LabelViewHolder holder = (LabelViewHolder) baseHolder;
        HeaderEntity headerEntity = (HeaderEntity) items.get(position);
        holder.label.setText(headerEntity.getName());
        // Alpha is set on every bind, so the full rebind in setEnabled updates rows already on
        // screen.
        holder.itemView.setAlpha(enabled ? 1.0f : 0.2f);
    }

    @Override
    public BaseImageHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        return new LabelViewHolder(activity.getLayoutInflater().inflate(LayoutRes.labelItem, viewGroup, false));
    }

    public void setItems(List list) {
        items = list;
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }
}
