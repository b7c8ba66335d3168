/*
 * Stand-in for the maker's launcher of a cross-promotion gift: it opens the gift's link (its store
 * page) and nothing more.
 */
package gift;

import android.app.Activity;

import com.prisario.appwall.GiftEntity;

import app.PackageUtil;

public final class GiftLauncher {
    private GiftLauncher() {
    }

    public static void open(Activity activity, GiftEntity gift, Runnable onClosed) {
        PackageUtil.openLink(activity, gift.getLink());
    }
}
