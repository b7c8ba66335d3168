/*
 * A data-less marker event; create() returns a new instance every call.
 */
package event;

/**
 * The SD-card logo setting changed: album cells rebind.
 */
public class SdLogoChangeEvent {

    public static SdLogoChangeEvent create() {
        return new SdLogoChangeEvent();
    }
}
