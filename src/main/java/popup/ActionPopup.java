/*
 * Base for anchored popup menus: a subclass supplies the items, and show builds a fresh
 * ListPopupWindow from them each time, styled with the current theme. A tap goes through onDismiss
 * before the listener, so the popup is closed when the listener runs. Only the last shown window
 * is tracked, and onDismiss closes that one.
 */
package popup;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import app.DisplayUtil;
import theme.ConfigHolder;
import theme.ThemeBase;

/**
 * A list of items anchored to a view, in the theme's dialog colours. A tap closes it and hands the
 * item and the anchor to the listener; disabled items are greyed and take no tap.
 */
public abstract class ActionPopup {

    public interface Listener {
        void onMenuClick(PopupItem item, View view);
    }

    protected final BaseActivity activity;
    protected final Listener listener;
    /**
     * Null while closed; replaced on every show.
     */
    private ListPopupWindow window;

    protected ActionPopup(BaseActivity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The items to list, read each time the popup opens; nothing opens for none.
     */
    protected abstract List<PopupItem> getItems();

    public void show(View anchor) {
        List<PopupItem> items = getItems();
        // Null or an empty list opens nothing, so no empty box ever shows.
        if (items == null || items.isEmpty()) {
            return;
        }
        // Read at show time, so a theme change applies the next time the popup opens.
        ThemeBase theme = ConfigHolder.getInstance().getTheme();
        GradientDrawable background = new GradientDrawable();
        background.setColor(theme.getDialogColor());
        background.setCornerRadius(DisplayUtil.dpToPx(activity, 8));
        window = new ListPopupWindow(activity);
        window.setBackgroundDrawable(background);
        window.setWidth(DisplayUtil.dpToPx(activity, 220));
        // Modal makes a tap outside close the popup instead of reaching the views below.
        window.setModal(true);
        window.setAnchorView(anchor);
        window.setAdapter(new ArrayAdapter<PopupItem>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                PopupItem item = getItem(position);
                // An item that opens a further choice gets a trailing ellipsis.
                view.setText(activity.getString(item.getTitleId()) + (item.isSubmenu() ? "…" : ""));
                view.setTextColor(theme.getTextColor());
                // 0.38 alpha greys a disabled item while keeping the theme's text colour.
                view.setAlpha(item.isEnabled() ? 1f : 0.38f);
                return view;
            }

            @Override
            public boolean areAllItemsEnabled() {
                // False makes the list ask isEnabled row by row, which is what blocks taps on
                // disabled items.
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return getItem(position).isEnabled();
            }
        });
        window.setOnItemClickListener((parent, view, position, id) -> {
            // Closed first, so a listener that opens a dialog or another popup does not have this
            // one on top.
            onDismiss();
            listener.onMenuClick(items.get(position), anchor);
        });
        window.show();
    }

    /**
     * Closes the popup if it is open.
     */
    public void onDismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }
}
