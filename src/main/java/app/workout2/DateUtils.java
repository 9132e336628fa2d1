package app.workout2;

import java.util.Calendar;

public class DateUtils {
   /**
    * Takes and returns a day key in the form of formatDate (year-month-day, zero-based month, no
    * padding). Returns "" if the input does not parse.
    */
   public static String addDays(String date, int days) {
      String result;
      try {
         String[] parts = date.split("-");
         Calendar calendar = Calendar.getInstance();
         calendar.clear();
         calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
         calendar.add(Calendar.DAY_OF_MONTH, days);
         return formatDate(calendar.getTimeInMillis());
      } catch (Exception e) {
         e.printStackTrace();
         result = "";
      }

      return result;
   }

   public static String formatDate(long millis) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(millis);
      // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, and MONTH is zero-based.
      int day = calendar.get(5);
      int month = calendar.get(2);
      return calendar.get(1) + "-" + month + "-" + day;
   }
}
