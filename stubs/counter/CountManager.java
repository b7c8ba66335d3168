/*
 * Stand-in for the maker's message-count module behind the settings screen's count entry and
 * badge: the count stays 0, so the badge stays hidden, and the entry opens nothing.
 */
package counter;

import android.app.Activity;

import observer.Observer;

public class CountManager {
    private static final CountManager INSTANCE = new CountManager();

    public static CountManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Observer.Listener listener) {
    }

    public void removeListener(Observer.Listener listener) {
    }

    public int getCount() {
        return 0;
    }

    public void open(Activity activity) {
    }
}
