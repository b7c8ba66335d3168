/*
 * Broadcasts media changes through the shared event bus so that subscribed pages reload; callers
 * take the single instance and call notifyChanged() after they write media.
 */
package data;

import event.DataChangeEvent;
import event.EventBus;

/**
 * Tells the pages that the media changed outside the app (camera, editor, cutter results), so
 * they load again.
 */
public class DataChangeNotifier {
    /**
     * Created eagerly when the class loads, so getInstance() needs no locking.
     */
    private static final DataChangeNotifier INSTANCE = new DataChangeNotifier();

    public static DataChangeNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * Items were added or changed: every page reloads its whole data set. Every page that takes
     * DataSetChangeEvent takes DataChangeEvent too, so the one event reloads each page once.
     */
    public void notifyChanged() {
        EventBus.getInstance().post(DataChangeEvent.create(0));
    }
}
