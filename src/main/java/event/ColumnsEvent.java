package event;

/**
 * Column count of the search results changed.
 */
public class ColumnsEvent {
}
