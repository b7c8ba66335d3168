/*
 * Builds every formatter lazily in init under the class lock from App's application context, so
 * App must already hold its application before the first call. labelFormatter doubles as the built
 * flag: once it is null, the next call to any format method rebuilds all of them. Every method but
 * formatDuration is synchronized because the formatters and fields are shared and SimpleDateFormat
 * isn't thread-safe.
 */
package app.gallery.action;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.App;
import app.resources.ResourceIds3;

/**
 * Static date texts of the app: the timeline's section label (through DateLabelFormatter, made
 * again when the date view changes), the day of a search term, and a preview's date, time and
 * video duration. The formats follow the app's locale; reset() drops them after a locale change.
 */
public class DateGroupFormatter {
    private static DateLabelFormatter labelFormatter;
    /**
     * The date view the label formatter was built for; format compares it with the current
     * setting.
     */
    private static int labelViewType;
    private static DateFormat dayFormat;
    private static DateFormat dateFormat;
    private static DateFormat timeFormat;

    public static synchronized void init() {
        // Only labelFormatter is checked, so nulling it in reset is enough to rebuild every
        // format.
        if (labelFormatter == null) {
            Context context = App.getInstance().getContext();
            labelFormatter = new DateLabelFormatter(context);
            labelViewType = AlbumCategory.dateViewType;
            // The configuration's locale is its primary one.
            Locale locale = context.getResources().getConfiguration().locale;
            // The day pattern comes from resources, so translations can change it.
            dayFormat = new SimpleDateFormat(context.getString(ResourceIds3.date_format_day), locale);
            dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            // Follows the device's 12- or 24-hour setting.
            timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        }
    }

    public static synchronized void reset() {
        labelFormatter = null;
    }

    /**
     * The timeline label: today, yesterday, or the day, month or year as the date view shows.
     */
    public static synchronized String format(long millis) {
        // E.g. built for the day view (0) when the user picks months (1): 1 differs from 0, so the
        // formatters are rebuilt for months.
        if (labelViewType != AlbumCategory.dateViewType) {
            reset();
        }
        init();
        return labelFormatter.formatDate(millis);
    }

    public static synchronized String formatDate(long millis) {
        init();
        return dateFormat.format(new Date(millis));
    }

    public static synchronized String formatDay(long millis) {
        init();
        return dayFormat.format(new Date(millis));
    }

    public static synchronized String formatTime(long millis) {
        init();
        return timeFormat.format(new Date(millis));
    }

    /**
     * mm:ss, or h:mm:ss from an hour.
     */
    public static String formatDuration(long millis) {
        // Milliseconds are truncated to whole seconds: 3725400 ms gives 3725 s, shown as
        // "1:02:05".
        return DateUtils.formatElapsedTime(millis / 1000);
    }
}
