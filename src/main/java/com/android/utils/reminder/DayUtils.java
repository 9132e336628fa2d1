package com.android.utils.reminder;

import java.util.TimeZone;

class DayUtils {
    private static final long MILLIS_PER_DAY = 86400000L;

    public static boolean isSameDay(long a, long b) {
        long diff = a - b;
        // Times a day or more apart are never the same day. Nearer pairs compare local day
        // indexes.
        if (diff < MILLIS_PER_DAY && diff > - MILLIS_PER_DAY) {
            return getDayIndex(a) == getDayIndex(b);
        }
        return false;
    }

    /** Get days since Epoch time adjusted to the local time zone */
    private static long getDayIndex(long value) {
        return (value + TimeZone.getDefault().getOffset(value)) / MILLIS_PER_DAY;
    }
}
