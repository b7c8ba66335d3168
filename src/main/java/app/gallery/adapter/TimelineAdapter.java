/*
 * A BucketTimelineAdapter built with a null second argument, which is all that sets it apart.
 */
package app.gallery.adapter;

import com.prisario.gallery.base.BaseActivity;

/**
 * The timeline of every image: a BucketTimelineAdapter of no particular album.
 */
public class TimelineAdapter extends BucketTimelineAdapter {

    public TimelineAdapter(BaseActivity activity) {
        super(activity, null);
    }
}
