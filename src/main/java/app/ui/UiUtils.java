/*
 * Static UI helpers: dp and sp to pixels with rounding, text height from paint font metrics, and
 * seconds formatted as a clock string or as an elapsed-time string.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;

import java.util.Locale;

public class UiUtils {

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. 10 dp at
        // density 2.625 gives 26.75, which becomes 26. Negative values truncate toward zero.
        return (int) (dp * scale + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font scale, so sp sizes follow the font size setting.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height.
        return fm.descent - fm.ascent;
    }

    public static String formatDuration(long seconds) {
        return formatClock(seconds,true);
    }

    /**
     * 3725 seconds gives 1 hour, leaving 125, then 2 minutes and 5 seconds, so "01:02:05". 125
     * with hideHoursIfZero gives "02:05". Hours are not capped at 24.
     */
    public static String formatClock(long seconds, boolean hideHoursIfZero) {
        long hours = seconds / 3600;
        if (hours > 0) {
            seconds = seconds % 3600;
        }
        long minutes = seconds / 60;
        seconds = seconds % 60;
        String text;
        if (hideHoursIfZero && hours <= 0) {
            text = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
        } else {
            text = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return text;
    }

    /**
     * 45 gives "45 s" and 125 gives "2 m 5 s". 3725 gives "1 h  2 m 5 s", with two spaces, because
     * " h " and the minutes' leading space both add one. 3600 gives "1 h " with a trailing space.
     */
    public static String formatElapsed(long seconds) {
        StringBuilder builder = new StringBuilder();
        if (seconds < 60) {
            builder.append(String.valueOf(seconds));
            builder.append(" s");
        } else if (seconds < 60 * 60) {
            builder.append(String.valueOf(seconds / 60));
            builder.append(" m");
            seconds = seconds % 60;
            if (seconds > 0) {
                builder.append(" ");
                builder.append(seconds);
                builder.append(" s");
            }
        } else {
            builder.append(String.valueOf(seconds / 3600));
            builder.append(" h ");

            seconds = seconds % 3600;
            long m = seconds / 60;
            if (m > 0) {
                builder.append(" ");
                builder.append(String.valueOf(m));
                builder.append(" m");
            }

            long s = seconds % 60;
            if (s > 0) {
                builder.append(" ");
                builder.append(String.valueOf(s));
                builder.append(" s");
            }
        }
        return builder.toString();
    }

}
