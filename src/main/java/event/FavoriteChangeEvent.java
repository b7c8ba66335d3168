/*
 * A data-less marker event; obtain() returns a new instance every call.
 */
package event;

/**
 * Items were added to or removed from the favourites.
 */
public class FavoriteChangeEvent {

    public static FavoriteChangeEvent obtain() {
        return new FavoriteChangeEvent();
    }
}
