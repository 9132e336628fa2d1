package app.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.share.AppUtils;

/**
 * Store helpers of the update prompt: whether a package is installed, and opening a store page.
 */
public class PackageUtils {

    /**
     * Gives the same answer as AppUtils.isPackageInstalled.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        return AppUtils.isPackageInstalled(context, packageName);
    }

    /** Opens the store page url (market:// or https://); nothing happens when no app can open it. */
    public static void openMarket(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A non-activity context needs NEW_TASK to start an activity; without it the start
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
