package event;

/**
 * Date grouping of the timeline changed: timelines reload.
 */
public class DateViewChangeEvent {
}
