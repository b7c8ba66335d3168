/*
 * A data-less marker event; create() returns a new instance on every call.
 */
package event;

/**
 * The whole media set changed (a setting hides or shows media): lists reload.
 */
public class DataSetChangeEvent {

    public static DataSetChangeEvent create() {
        return new DataSetChangeEvent();
    }
}
