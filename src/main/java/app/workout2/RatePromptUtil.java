/*
 * Decides from a stored rate count and remote flags when to show the rate-us dialog. The two entry
 * points use the reminder flag in opposite ways: showRatingIfNeeded runs only when it is off, and
 * showRatingPrompt only when it is on. Both require rating to be enabled in remote config and both
 * advance the same persisted count.
 */
package app.workout2;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.cylalor.thirtydaylib.utils.SharePreferenceUtil;
import app.core.MainApplication;
import uf.RateChecker;
import uf.RateUsDialog;
import app.workout3.RemoteConfig;
import app.transfer.TransferListener;
import app.promo.RemoteFlags;

public class RatePromptUtil {

    public static boolean showRatingIfNeeded(Activity activity, TransferListener listener) {
        if (RemoteFlags.isReminderEnabled(activity)) {
            return false;
        }

        if (RemoteConfig.isRateEnabled(activity)) {
            boolean shown=false;
            SharePreferenceUtil shareUtil = new SharePreferenceUtil(activity);
            int count = shareUtil.getRateCount();

            // The dialog appears only at counts 4 and 9, and the count is then advanced, e.g. 4
            // becomes 5. Other counts up to 10 advance only while MainApplication.isDebugMode is
            // set, and both branches clear that flag.
            if (count == 4  || count ==9 ) {
                //Present rate us dialog
                try {
                    RateUsDialog dialog = new RateUsDialog(activity, false, false);
                    dialog.setCancelable(true);
                    dialog.show(activity, listener);
                    shown=true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the first show throws, a fresh dialog is tried once; shown stays false in
                    // that case even if the retry succeeds.
                    RateUsDialog dialog = new RateUsDialog(activity, false, false);
                    dialog.setCancelable(true);
                    dialog.show(activity, listener);
                }

                shareUtil.setRateCount(++count);
                MainApplication.isDebugMode = false;
            } else if (count <= 10 && MainApplication.isDebugMode) {
                shareUtil.setRateCount(++count);
                MainApplication.isDebugMode = false;
            }
            return shown;
        }
        return false;
    }

    public static boolean showRatingPrompt(AppCompatActivity activity, boolean show, TransferListener listener) {
        boolean shown=false;
        if (!RemoteFlags.isReminderEnabled(activity)) {
            return false;
        }

        if (RemoteConfig.isRateEnabled(activity)) {
            SharePreferenceUtil shareUtil = new SharePreferenceUtil(activity);
            int count = shareUtil.getRateCount();

            // Count transitions: 4 or less jumps to 5 and 8 or 9 jumps to 10, both showing the
            // dialog; 5 to 7 step up by one without showing; 10 and above are left alone. Starting
            // from 3, successive calls give 5, 6, 7, 8, then 10.
            if (count < 10) {
                if (count <= 4) {
                    count = 5;
                    shown=true;
                } else if (count == 8|| count ==9) {
                    count = 10;
                    shown=true;
                }else {
                    count++;
                }

                // With show false, the would-show result is returned and the new count is not
                // saved.
                if (!show) {
                    return shown;
                }

                if (show && shown) {
                    //Present rate us dialog
                    try {
                        RateUsDialog dialog = new RateUsDialog(activity, false, false);
                        dialog.setCancelable(true);
                        dialog.show(activity, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        RateUsDialog dialog = new RateUsDialog(activity, false, false);
                        dialog.setCancelable(true);
                        dialog.show(activity, listener);
                    }

                }

                shareUtil.setRateCount(count);
            }
        }

        return shown;
    }

    /**
     * Blocked when RateChecker reports a block or rating is disabled in remote config.
     */
    public static boolean isRatingBlocked(Context context) {
        return new RateChecker().isBlocked(context) || !RemoteConfig.isRateEnabled(context);
    }
}
