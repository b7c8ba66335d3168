/*
 * Subclasses supply only the item count, holder creation and binding; every RecyclerView callback
 * here forwards to one of those hooks, and all holders share the BaseImageHolder type.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of the image and album adapters. RecyclerView's calls are routed to three hooks; a bind
 * with a payload (for example "check") reaches onBindHolder with that payload list.
 */
public abstract class BaseImageAdapter extends RecyclerView.Adapter<BaseImageAdapter.BaseImageHolder> {

    protected abstract int getDataCount();

    protected abstract void onBindHolder(BaseImageHolder holder, int position, List payloads);

    protected abstract BaseImageHolder onCreateHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public BaseImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseImageHolder holder, int position) {
        // This overload passes null payloads, so onBindHolder must treat null as a full bind.
        onBindHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(BaseImageHolder holder, int position, List<Object> payloads) {
        // RecyclerView binds through this overload and passes an empty list when there is no
        // payload, so hooks must also treat an empty list as a full bind.
        onBindHolder(holder, position, payloads);
    }

    public static class BaseImageHolder extends RecyclerView.ViewHolder {
        public BaseImageHolder(View itemView) {
            super(itemView);
        }
    }
}
