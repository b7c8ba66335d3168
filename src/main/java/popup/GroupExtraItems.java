/*
 * Builds a new list on each call, so callers can enable or disable items without touching other
 * popups' lists; neither item opens a submenu.
 */
package popup;

import com.prisario.gallery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The album options: id 0 sets the cover, id 1 restores the album's default.
 */
public class GroupExtraItems {

    public static List<PopupItem> create() {
        List<PopupItem> items = new ArrayList<>();
        items.add(new PopupItem(0, R.string.popup_set_cover, false));
        items.add(new PopupItem(1, R.string.popup_restore_default, false));
        return items;
    }
}
