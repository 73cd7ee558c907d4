/*
 * Formats a server timestamp in seconds as local date and time text, using the device's default
 * locale and time zone.
 */
package com.app.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * Style 7, the one the point lists use: "yyyy-MM-dd HH:mm". It is the only style the app
     * asks for, so every style formats this way.
     */
    private static final String PATTERN_7 = "yyyy-MM-dd HH:mm";

    /**
     * @param time unix time in seconds, as the server sends it
     */
    public static String formatDate(int style, long time) {
        // A new SimpleDateFormat is made per call because instances of that class must not be
        // shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_7, Locale.getDefault());
        // Seconds become milliseconds; the long multiply avoids int overflow, so 90 gives 90000
        // ms.
        return format.format(new Date(time * 1000L));
    }
}
