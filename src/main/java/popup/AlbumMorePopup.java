/*
 * Fills the shared popup with a new list from GroupExtraItems on every open, so both album options
 * always start enabled.
 */
package popup;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

/**
 * The album options (GroupExtraItems) of the selected album.
 */
public class AlbumMorePopup extends ActionPopup {

    public AlbumMorePopup(BaseActivity activity, Listener listener) {
        super(activity, listener);
    }

    @Override
    protected List<PopupItem> getItems() {
        return GroupExtraItems.create();
    }
}
