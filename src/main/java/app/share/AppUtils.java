/*
 * Package and activity helpers: a presence check that logs a miss, a launcher that swallows every
 * failure, and an opener for this app's system details page that goes through that launcher.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

public class AppUtils {

	/**
	 * Any Exception or Error from the lookup leaves packageInfo null, so an absent package and a
	 * failed query both log the name and return false.
	 */
	public static boolean isPackageInstalled(Context context, String uri) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(uri, 8192);
		} catch (Exception e) {
		} catch (Error e) {
		}

		if (packageInfo == null) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("No:");
			stringBuilder.append(uri);
			Log.e("AppUtils", stringBuilder.toString());

			return false;
		}
		return true;
	}

	public static void startActivitySafely(Context context, Intent intent) {
		if (context == null) {
			return;
		}
		try {
			context.startActivity(intent);
		} catch (Throwable th) {
		}
	}

	public static void openAppSettings(Context context) {
		Intent i = new Intent();
		i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		i.setData(Uri.fromParts("package", context.getPackageName(), null));
		startActivitySafely(context, i);
	}
}
