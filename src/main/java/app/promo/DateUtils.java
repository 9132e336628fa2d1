package app.promo;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day and time helpers on millisecond timestamps, in the default time zone.
 */
public class DateUtils {
    /**
     * This is a fixed 24 hours, but a daylight-saving day lasts 23 or 25 hours.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Midnight at the start of the day that contains the time. */
    public static long getDayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getStartOfDay(long time) {
        return getDayStart(time);
    }

    public static long toDayStart(long time) {
        return getDayStart(time);
    }

    /** The same instant as wall-clock millis of the default time zone (as Calendar reads them). */
    public static long toLocalMillis(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.getTimeInMillis();
    }

    /** Whole calendar days from start to end (negative when end is earlier). */
    public static int daysBetween(long start, long end) {
        long startDay = getDayStart(start);
        long endDay = getDayStart(end);
        // Rounding, not truncation, absorbs daylight-saving days: 23h / 24h rounds to 1.
        return (int) Math.round((endDay - startDay) / (double) DAY_MILLIS);
    }

    public static int daysBetween(Date start, Date end) {
        return daysBetween(start.getTime(), end.getTime());
    }

    public static boolean isSameDay(Date a, Date b) {
        return getDayStart(a.getTime()) == getDayStart(b.getTime());
    }

    public static boolean isSameWeek(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        // This compares the week year, not the calendar year, since 31 Dec can fall in week 1 of
        // the next year. The week rules follow the default locale.
        return ca.getWeekYear() == cb.getWeekYear()
                && ca.get(Calendar.WEEK_OF_YEAR) == cb.get(Calendar.WEEK_OF_YEAR);
    }

    public static boolean isCurrentYear(long time) {
        Calendar calendar = Calendar.getInstance();
        // The current year is read before setTimeInMillis reuses the same calendar.
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) == year;
    }

    /** True when the time lies within the last 24 hours. */
    public static boolean is24Hour(long time) {
        long diff = System.currentTimeMillis() - time;
        // A future time gives a negative diff, which counts as outside.
        return diff >= 0 && diff < DAY_MILLIS;
    }

    /** Seconds as "mm:ss". */
    public static String formatSeconds(int seconds) {
        // Negative input shows 00:00. Minutes are not capped, so 3725 gives "62:05".
        if (seconds < 0) {
            seconds = 0;
        }
        // Locale.ENGLISH keeps the digits ASCII in every locale.
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
