/*
 * List helpers: a size where null counts as 0, and removal of matches during one pass.
 */
package app;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public class ListUtils {

    public static int size(List list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Drops, in place, every item that matches.
     */
    public static <T> void removeMatching(List<T> list, Predicate<T> predicate) {
        // The iterator's remove avoids the ConcurrentModificationException a remove inside a
        // for-each would throw; the list must support removal.
        for (Iterator<T> iterator = list.iterator(); iterator.hasNext(); ) {
            if (predicate.test(iterator.next())) {
                iterator.remove();
            }
        }
    }
}
