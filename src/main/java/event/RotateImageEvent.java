/*
 * A mutable bus event; degrees is a public field that stays 0 until it is set.
 */
package event;

/**
 * Rotate the previewed image by {@link #degrees}.
 */
public class RotateImageEvent {
    public int degrees;
}
