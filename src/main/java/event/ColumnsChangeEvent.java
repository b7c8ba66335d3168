package event;

/**
 * Image column count changed: grids re-span.
 */
public class ColumnsChangeEvent {
}
