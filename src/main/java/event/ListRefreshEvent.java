package event;

/**
 * A preview opened without a group closed on an emptied list: the list refreshes.
 */
public class ListRefreshEvent {
}
