package event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.prisario.gallery.GalleryTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;

/** The bus's delivery rule: every registered object's marked methods whose parameter matches, on the main thread. */
public class EventBusTest extends GalleryTestCase {

    static class Page {
        final List<Object> received = new ArrayList<>();
        boolean onMain = true;

        @Subscribe
        private void onData(DataChangeEvent event) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            received.add(event);
        }

        @Subscribe
        public void onSort(SortTypeChangeEvent event) {
            received.add(event);
        }

        public void onColumns(ColumnsChangeEvent event) {
            received.add(event);
        }
    }

    static class AlbumPage extends Page {
    }

    @Test
    public void deliversMatchingEventsOnTheMainThreadToRegisteredSubscribers() throws Exception {
        Page page = new Page();
        Page inherited = new AlbumPage();
        Page unregistered = new Page();
        EventBus.getInstance().register(page);
        EventBus.getInstance().register(page);
        EventBus.getInstance().register(inherited);
        EventBus.getInstance().register(unregistered);
        EventBus.getInstance().unregister(unregistered);
        try {
            Thread worker = new Thread(() -> EventBus.getInstance().post(DataChangeEvent.create(8)));
            worker.start();
            worker.join();
            EventBus.getInstance().post(new ColumnsChangeEvent());
            EventBus.getInstance().post(SortTypeChangeEvent.create());
            assertEquals(1, page.received.size());
            waitFor(() -> page.received.size() == 2 && inherited.received.size() == 2);

            assertTrue(page.received.get(0) instanceof SortTypeChangeEvent);
            assertEquals(8, ((DataChangeEvent) page.received.get(1)).type);
            assertTrue(page.onMain && inherited.onMain);
            assertTrue(unregistered.received.isEmpty());
        } finally {
            EventBus.getInstance().unregister(page);
            EventBus.getInstance().unregister(inherited);
        }
    }
}
