package app.workout2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {
   /**
    * Returns "" if the input does not parse as yyyy-MM-dd.
    */
   public static String addDays(String date, int days) {
      String result;
      try {
         SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(format.parse(date));
         calendar.add(Calendar.DAY_OF_MONTH, days);
         // Month and day are not zero-padded, so the output format can differ from the input
         // format.
         String formatted = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
         return formatted;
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
