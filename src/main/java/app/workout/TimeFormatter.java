/*
 * Turns durations into display strings: a clock form from milliseconds and a word form from
 * seconds, with localized unit words read from string resources.
 */
package app.workout;

import android.content.Context;

import res.StringIds;

import java.util.Locale;

public class TimeFormatter {

    /**
     * Hours appear only when nonzero and are not zero-padded. For example, 3,725,000 ms gives 3725
     * s, which becomes 1 hour, 2 minutes and 5 seconds, shown as "1:02:05"; 65,000 ms gives
     * "01:05".
     */
    public static String formatDuration(long millisecond) {
        long seconds = millisecond / 1000;
        long hours = seconds / 3600;
        StringBuilder formatter = new StringBuilder();
        if (hours > 0) {
            formatter.append(hours).append(":");
            seconds = seconds%3600;
        }
        long minutes = seconds / 60;
        seconds = seconds%60;
        formatter.append(String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds));
        return formatter.toString();
    }

    /**
     * Negative values fall into the first branch. For example, 125 gives "2 <minute> 5 <second>",
     * and 3725 gives "1 hour 2 <minute>": leftover seconds are dropped in the hour branch, and
     * "hour" is a literal English word rather than a resource.
     */
    public static String formatDurationText(Context context, long second) {
        StringBuilder formatter = new StringBuilder();
        if (second < 60) {
            return formatter.append(String.valueOf(second)).append(" " + context.getString(StringIds.second)).toString();
        } else if (second < 3600) {
            formatter.append(String.valueOf(second / 60));
            formatter.append(" " + context.getString(StringIds.minute));
            second = second % 60;
            if (second > 0) {
                formatter.append(" ");
                formatter.append(String.valueOf(second));
                formatter.append(" " + context.getString(StringIds.second));
            }
            return formatter.toString();
        } else {
            formatter.append(String.valueOf(second / 3600));
            formatter.append(" hour");
            second = second % 3600;
            second /= 60;
            if (second > 0) {
                formatter.append(" ");
                formatter.append(String.valueOf(second));
                formatter.append(" " + context.getString(StringIds.minute));
            }
            return formatter.toString();
        }
    }

}
