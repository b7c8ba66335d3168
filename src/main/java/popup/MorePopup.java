/*
 * Chooses the source of the more menu's items each time it opens, in a fixed order of priority,
 * and leaves drawing and taps to ActionPopup.
 */
package popup;

import com.prisario.gallery.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.album.BasePage;

/**
 * The "more" menu: the provider's items; without a provider, a page listener's toolbar items or an
 * activity listener's menu, extra and footer items.
 */
public class MorePopup extends ActionPopup {
    private final PopupItemProvider provider;

    public MorePopup(BaseActivity activity, Listener listener) {
        this(activity, null, listener);
    }

    public MorePopup(BaseActivity activity, PopupItemProvider provider, Listener listener) {
        super(activity, listener);
        this.provider = provider;
    }

    @Override
    protected List<PopupItem> getItems() {
        if (provider != null) {
            return provider.getItems();
        }
        // A page's toolbar items are returned as they are, without any of the activity's parts.
        if (listener instanceof BasePage) {
            return ((BasePage) listener).getToolbarItems();
        }
        List<PopupItem> items = new ArrayList<>();
        if (listener instanceof BaseActivity) {
            BaseActivity host = (BaseActivity) listener;
            // Menu, extra and footer items are joined in that order, a null part is skipped, and a
            // listener that is neither kind yields an empty list, so nothing opens.
            for (List part : new List[]{host.getMenuItems(), host.getExtraItems(), host.getFooterItems()}) {
                if (part != null) {
                    items.addAll(part);
                }
            }
        }
        return items;
    }
}
