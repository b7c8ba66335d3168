/*
 * Turns a timestamp into a display label. In day view, times after local midnight get the "today"
 * string and times in the 24 hours before get the "yesterday" string. Every other time goes
 * through a date pattern chosen from AlbumCategory.dateViewType. Both day boundaries are fixed
 * when the object is built.
 */
package app.gallery.action;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.resources.ResourceIds3;

public class DateLabelFormatter {
    private SimpleDateFormat dateFormat;
    private final Resources resources;
    private final String todayLabel;
    private final long todayStart;
    private final String yesterdayLabel;
    private final long yesterdayStart;

    public DateLabelFormatter(Context context) {
        this.resources = context.getResources();
        this.todayLabel = this.resources.getString(ResourceIds3.today_label);
        this.todayStart = getTodayStartMillis();
        this.yesterdayLabel = this.resources.getString(ResourceIds3.yesterday_label);
        // Yesterday starts exactly 86,400,000 ms before today's midnight.
        this.yesterdayStart = this.todayStart - DateUtils.DAY_IN_MILLIS;
    }

    // Current time minus the hours, minutes, seconds and milliseconds elapsed since local midnight.
    public static long getTodayStartMillis() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        // Example: at 10:15:30.250 local time, the 250 ms and then 36,930 s (36,930,000 ms) are
        // taken off, which leaves midnight.
        return now - now % 1000 - ((long) ((date.getHours() * 60 * 60) + (date.getMinutes() * 60) + date.getSeconds())) * 1000;
    }

    public String formatDate(long millis) {
        if (AlbumCategory.dateViewType == AlbumCategory.DATE_VIEW_DAY) {
            // Both comparisons are strict, so a timestamp exactly at midnight gets the yesterday
            // label and any future time gets the today label.
            if (millis > this.todayStart) {
                return this.todayLabel;
            }
            if (millis > this.yesterdayStart) {
                return this.yesterdayLabel;
            }
        }
        // The pattern is chosen once, on the first call that needs it; later changes to
        // dateViewType keep using the cached format.
        if (this.dateFormat == null) {
            if (AlbumCategory.dateViewType == AlbumCategory.DATE_VIEW_YEAR) {
                this.dateFormat = new SimpleDateFormat(this.resources.getString(ResourceIds3.date_format_year), this.resources.getConfiguration().locale);
            } else if (AlbumCategory.dateViewType == AlbumCategory.DATE_VIEW_MONTH) {
                this.dateFormat = new SimpleDateFormat(this.resources.getString(ResourceIds3.date_format_month), this.resources.getConfiguration().locale);
            } else {
                this.dateFormat = new SimpleDateFormat(this.resources.getString(ResourceIds3.date_format_day), this.resources.getConfiguration().locale);
            }
        }
        return this.dateFormat.format(millis);
    }
}
