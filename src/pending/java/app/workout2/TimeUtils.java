package app.workout2;

import java.util.Date;

public final class TimeUtils {

    /**
     * Delegates to DateUtils.startOfDay and returns the result as epoch milliseconds.
     */
    public static final long startOfDay(long timestamp) {
        Date date = new Date(timestamp);
        date = DateUtils.startOfDay(date);
        return date.getTime();
    }


}
