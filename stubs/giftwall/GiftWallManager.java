/*
 * Stand-in for the maker's cross-promotion wall: its source holds no gifts and the wall opens
 * nothing.
 */
package giftwall;

import android.app.Activity;

import com.prisario.appwall.GiftEntity;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public final class GiftWallManager {
    private static final GiftWallManager INSTANCE = new GiftWallManager();
    private final GiftSource giftSource = new GiftSource();

    public static GiftWallManager getInstance() {
        return INSTANCE;
    }

    public GiftSource getGiftSource() {
        return giftSource;
    }

    public void openGiftWall(Activity activity) {
    }

    public static class GiftSource {
        /** The matcher's pick from the gifts (here always an empty list). */
        public GiftEntity find(Function<List<GiftEntity>, GiftEntity> matcher) {
            return matcher.apply(Collections.emptyList());
        }
    }
}
