/*
 * A data-less marker event; create() returns a new instance every call.
 */
package event;

/**
 * Album sort order changed: album lists reload.
 */
public class SortTypeChangeEvent {

    public static SortTypeChangeEvent create() {
        return new SortTypeChangeEvent();
    }
}
