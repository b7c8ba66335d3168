/*
 * Stand-in for the state of the maker's usage-statistics module (see AppEventBus): no update.
 */
package events;

public class AppEvent {
    public boolean hasUpdate() {
        return false;
    }
}
