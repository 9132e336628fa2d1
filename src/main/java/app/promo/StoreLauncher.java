package app.promo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens the app's store page: in the Play Store app when it is installed, else in a browser.
 */
public class StoreLauncher {
    private static final String PLAY_STORE = "com.android.vending";
    private static StoreLauncher instance;

    public static synchronized StoreLauncher getInstance() {
        if (instance == null) {
            instance = new StoreLauncher();
        }
        return instance;
    }

    /** Whether the Play Store app is installed. */
    public boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Throws NameNotFoundException when the package is absent. From Android 11 the package
            // must also be visible to this app.
            context.getPackageManager().getPackageInfo(PLAY_STORE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void open(Context context, String url) {
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinning the Play Store package opens it directly, without asking the user to pick an
        // app.
        if (isAvailable(context)) {
            intent.setPackage(PLAY_STORE);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The retry drops the package, so any app that handles the url, such as a browser, can
            // open it.
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    public void openUrl(Context context, String url) {
        open(context, url);
    }
}
