package app.promo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Shares the app: a plain-text send intent with the app's name and store link, through the
 * system chooser.
 */
public final class ShareLauncher {
    private static final ShareLauncher INSTANCE = new ShareLauncher();

    public static ShareLauncher getInstance() {
        return INSTANCE;
    }

    private ShareLauncher() {
    }

    /**
     * The text to share: the title followed by the app's store link.
     */
    public String buildText(Context context, String title) {
        return context.getString(R.string.share_app_text, title,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public Intent buildIntent(Context context, String title) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, buildText(context, title));
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_with_friend));
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return chooser;
    }

    public void share(Context context, String title) {
        if (context == null) {
            return;
        }
        try {
            context.startActivity(buildIntent(context, title));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
