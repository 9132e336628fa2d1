package app.workout2;

import java.util.Date;

public final class TimeUtils {

    /**
     * Delegates to DateExtKt.clearTime (the start of the day) and returns the result as epoch milliseconds.
     */
    public static final long startOfDay(long timestamp) {
        Date date = new Date(timestamp);
        date = DateExtKt.clearTime(date);
        return date.getTime();
    }


}
