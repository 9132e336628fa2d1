/*
 * Static helpers for the soft keyboard and for screen-size checks. The keyboard helpers go through
 * the input method system service. The screen checks combine into shouldAdjustMargin, which is
 * true for large screens or for certain width-to-height ratios.
 */
package app.workout2;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DeviceChecks {
   /**
    * Does nothing when either argument or the input method service is null. Flag 0 hides the
    * keyboard regardless of how it was shown.
    */
   public static void hideKeyboard(Context context, View view) {
      if (context != null && view != null) {
         InputMethodManager manager = (InputMethodManager)context.getSystemService("input_method");
         if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
         }
      }
   }

   /**
    * Any failure is caught and printed, including the null pointer thrown when no view currently
    * has focus.
    */
   public static void hideKeyboardFromActivity(Activity activity) {
      try {
         InputMethodManager manager = (InputMethodManager)activity.getSystemService("input_method");
         manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // True for a few specific width/height ratios and for screens at least as wide as tall
   public static boolean isFullScreenRatio(Activity activity) {
      try {
         DisplayMetrics metrics = new DisplayMetrics();
         activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
         // Real metrics include the system bars. Example: 1080x1920 gives 0.5625 and returns
         // false, while the same screen in landscape gives about 1.78 and returns true. The listed
         // ratios must match exactly as floats.
         float ratio = (float)metrics.widthPixels / (float)metrics.heightPixels;
         if (ratio == 0.71375465F || ratio == 0.8007246F || ratio == 0.88709676F || ratio >= 1.0F) {
            return true;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return false;
   }

   // Tablets: the smallest screen width is 600 dp or more.
   public static boolean isLargeScreen(Context context) {
      // A null context gives false instead of throwing.
      return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
   }

   public static boolean isTablet(Context context) {
      return isLargeScreen(context);
   }

   // Wide screens (tablets and the wide ratios of isFullScreenRatio) get the wider side margins.
   public static boolean shouldAdjustMargin(Activity activity) {
      return isLargeScreen(activity) || isFullScreenRatio(activity);
   }

   public static void showKeyboard(Context context, View view) {
      if (context != null && view != null) {
         InputMethodManager manager = (InputMethodManager)context.getSystemService("input_method");
         if (manager != null) {
            // Flag 2 is InputMethodManager.SHOW_FORCED.
            manager.showSoftInput(view, 2);
         }
      }
   }
}
