/*
 * Rewrites selected calendar fields of a Date in the default time zone and returns the Date built
 * from the changed calendar. setDateTime applies each field only when it is not a skip value. The
 * $default variant turns a bit mask into those skip values before delegating, and clearTime uses
 * it to zero the time of day.
 */
package app.workout2;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class DateExtKt {
   // Resets hour, minute and second to zero, keeping the date
   public static final Date clearTime(Date date) {
      Intrinsics.checkNotNullParameter(date, "<this>");
      // Mask 7 sets the bits for year, month and day, so those become skip values and only hour,
      // minute and second are written as 0. Milliseconds keep whatever value they had.
      return setDateTime$default(date, 0, 0, 0, 0, 0, 0, 7, null);
   }

   /**
    * Skip values are a year below 0, a month or day of 0 or less, and an hour, minute or second
    * below 0. month is 1-based here: month 3 is stored as Calendar.MONTH 2, which is March.
    * Out-of-range values go to a lenient Calendar, so day 32 rolls into the next month.
    */
   public static final Date setDateTime(Date date, int year, int month, int day, int hour, int minute, int second) {
      Intrinsics.checkNotNullParameter(date, "<this>");
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      if (year > -1) {
         calendar.set(Calendar.YEAR, year);
      }

      if (month > 0) {
         calendar.set(Calendar.MONTH, month - 1);
      }

      if (day > 0) {
         calendar.set(Calendar.DATE, day);
      }

      if (hour > -1) {
         calendar.set(Calendar.HOUR_OF_DAY, hour);
      }

      if (minute > -1) {
         calendar.set(Calendar.MINUTE, minute);
      }

      if (second > -1) {
         calendar.set(Calendar.SECOND, second);
      }

      date = calendar.getTime();
      Intrinsics.checkNotNullExpressionValue(date, "calendar.time");
      return date;
   }

   /**
    * Each set bit in mask replaces one argument with -1: year (1), month (2), day (4), hour (8),
    * minute (16), second (32). marker is not read.
    */
   public static Date setDateTime$default(Date date, int year, int month, int day, int hour, int minute, int second, int mask, Object marker) {
      if ((mask & 1) != 0) {
         year = -1;
      }

      if ((mask & 2) != 0) {
         month = -1;
      }

      if ((mask & 4) != 0) {
         day = -1;
      }

      if ((mask & 8) != 0) {
         hour = -1;
      }

      if ((mask & 16) != 0) {
         minute = -1;
      }

      if ((mask & 32) != 0) {
         second = -1;
      }

      return setDateTime(date, year, month, day, hour, minute, second);
   }
}
