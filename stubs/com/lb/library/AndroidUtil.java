// Stand-in for the maker's utility library (com.lb.library.AndroidUtil), which can't be had:
// only the members the app calls.
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AndroidUtil {

    public static void end(Activity activity) {
        activity.finish();
    }

    public static void start(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }
}
