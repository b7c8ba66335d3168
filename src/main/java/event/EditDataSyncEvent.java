package event;

/**
 * An edited image was saved.
 */
public class EditDataSyncEvent {
}
