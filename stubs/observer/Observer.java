/*
 * Stand-in for the listener type of the maker's message-count module (see CountManager).
 */
package observer;

public interface Observer {
    interface Listener {
        void onDataChanged();
    }
}
