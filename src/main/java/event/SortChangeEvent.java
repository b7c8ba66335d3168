/*
 * A data-less marker event; create() returns a new instance every call.
 */
package event;

/**
 * Vault sort order changed: vault pages reload.
 */
public class SortChangeEvent {

    public static SortChangeEvent create() {
        return new SortChangeEvent();
    }
}
