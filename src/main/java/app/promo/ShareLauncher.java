package app.promo;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a text (the app's name and store link) through the system chooser.
 */
public final class ShareLauncher {
    private static final ShareLauncher INSTANCE = new ShareLauncher();

    private ShareLauncher() {
    }

    public static ShareLauncher getInstance() {
        return INSTANCE;
    }

    public void share(Context context, String title) {
        if (context == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text is the title followed by the store link built from this app's package name.
        send.putExtra(Intent.EXTRA_TEXT, title + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser appears every time, even when the user has a default share app.
        Intent chooser = Intent.createChooser(send, title);
        // Only a non-activity context needs NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
