package event;

/**
 * The slideshow mode changed.
 */
public class SlideModeChangeEvent {
}
