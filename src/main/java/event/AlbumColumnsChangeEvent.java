package event;

/**
 * Album column count changed: album grids re-span.
 */
public class AlbumColumnsChangeEvent {
}
