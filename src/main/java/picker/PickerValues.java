package picker;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 生成对应选择器需求
 *
 */
public final class PickerValues {
    /**
     * 得到  31天数
     */
    public static final String[] dayNumbers() {
        // Index i holds day i + 1, so the array runs "1" to "31" whatever the month; callers trim
        // to the real month length.
        String[] ret = new String[31];
        for (int i = 0; i <= 30; i++) {
            ret[i] = String.valueOf(1 + i);
        }
        return ret;
    }

    /**
     * 得到日历选择器月份
     */
    public static final String[] monthNames() {
        String[] ret = new String[12];
        for (int i = 1; i <= 12; i++) {
            // Mask bit 1 is set, so every entry comes out abbreviated ("MMM") despite passing
            // false.
            ret[i - 1] = formatMonth$default(i, false, 1, null);
            // These symbols are built and dropped each pass; the result uses only formatMonth.
            DateFormatSymbols symbols = new DateFormatSymbols();
            String[] months = symbols.getMonths();
        }
        return ret;
    }

    /**
     * 得到从from到to以的数字字符串集合
     */
    public static final String[] numberRange(int from, int to) {
        // Both ends are inclusive, e.g. from 3, to 5 gives "3", "4", "5"; to below from - 1 makes
        // a negative length and throws.
        String[] ret = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            ret[i - from] = String.valueOf(i);
        }
        return ret;
    }

    /**
     * 本月天数
     */
    public static final int daysInMonth(int year, int month) {
        // Day 0 rolls back to the last day of the previous zero-based month, so with a one-based
        // month (2 for February) this yields that month's length, e.g. 28 or 29.
        Calendar calendar = new GregorianCalendar(year, month, 0);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 格式化月份
     */
    public static final String formatMonth(int month, boolean abbr) {
        Calendar calendar = Calendar.getInstance();
        // Month is one-based here, while Calendar months are zero-based. The day is set to the 1st
        // first, so today's day (e.g. the 31st) cannot roll the date into the next month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        String pattern = abbr ? "MMM" : "MMMM";
        String ret = new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
        return ret;
    }

    /**
     * 格式化月份, mask 第1位置位时使用缩写
     */
    public static String formatMonth$default(int month, boolean abbr, int mask, Object marker) {
        // Bit 1 of mask forces abbreviation and overrides the abbr argument.
        if ((mask & 1) != 0) {
            abbr = true;
        }
        return formatMonth(month, abbr);
    }
}
