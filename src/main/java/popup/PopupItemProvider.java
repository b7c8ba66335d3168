/*
 * A raw List, read by MorePopup each time the menu opens.
 */
package popup;

import java.util.List;

/**
 * Supplies a popup's items when it opens.
 */
public interface PopupItemProvider {
    List getItems();
}
