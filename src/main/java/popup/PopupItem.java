/*
 * A menu entry whose title and submenu flag are fixed at construction while enabled can change
 * later; ActionPopup reads the package-private getters when drawing.
 */
package popup;

/**
 * One entry of a popup menu. Its id is its title's string id, except for the items that
 * GroupExtraItems numbers itself.
 */
public class PopupItem {
    private final int id;
    private final int titleRes;
    /** Opens a further choice (a dialog or another popup); shown with a trailing ellipsis. */
    private final boolean submenu;
    /**
     * Starts enabled, so only items a caller switches off are greyed.
     */
    private boolean enabled = true;

    PopupItem(int id, int titleRes, boolean submenu) {
        this.id = id;
        this.titleRes = titleRes;
        this.submenu = submenu;
    }

    public static PopupItem of(int titleRes) {
        // The title's string id doubles as the item's id, so listeners can tell items apart by
        // their string resource.
        return new PopupItem(titleRes, titleRes, false);
    }

    public static PopupItem ofSubmenu(int titleRes) {
        return new PopupItem(titleRes, titleRes, true);
    }

    public int getId() {
        return id;
    }

    public int getTitleId() {
        return titleRes;
    }

    boolean isSubmenu() {
        return submenu;
    }

    boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
