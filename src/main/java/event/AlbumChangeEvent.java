package event;

/**
 * Album list changed: album pages and the search screen reload.
 */
public class AlbumChangeEvent {
}
