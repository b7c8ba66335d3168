/*
 * A list whose contents are returned raw (as List), plus a per-position click hook. Both are
 * provided by its implementer.
 */
package d5;

import java.util.List;

/**
 * The images a collage is picked from; a tap on the item at a position toggles its pick.
 */
public interface ImageList {
    List getList();

    void onItemClick(int position);
}
