/*
 * Checks whether a package is installed and exposes the fully qualified class names that the item
 * factory puts into load requests.
 */
package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppUtils {
    public static final String firstPageClassName = FirstNativeCard.class.getName();
    public static final String secondPageClassName = SecondNativeCard.class.getName();

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {
            // The flag widens the lookup to uninstalled packages, and because every Throwable is
            // swallowed, a failed lookup leaves packageInfo null and ends in false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Throwable e) {
            // 忽略所有异常
        }

        if (packageInfo == null) {
            Log.e("AppUtils" , "No:" + packageName);
            return false;
        } else {
            return true;
        }
    }
}
