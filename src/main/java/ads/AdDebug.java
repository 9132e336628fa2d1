package ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

/**
 * The ads SDK's debug (test) mode. While it is on, ads are test ads, logs go to logcat instead of
 * crash reports, and data collection is off. The mode is kept in the preferences file "ad_debug".
 */
public class AdDebug {
    private static final String PREFS_NAME = "ad_debug";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_DEBUG_DEVICE = "debug_device";

    /**
     * Set only by init; isEnabled also reads the stored value, so a later write counts without
     * init.
     */
    public static boolean enabled = false;

    /**
     * Reads the stored mode once at start.
     */
    public static void init(Context context) {
        enabled = prefs(context).getBoolean(KEY_ENABLED, false);
        Log.i("AdDebug", "init, debug mode " + enabled);
    }

    /**
     * True while debug mode is on, which also means data collection is off.
     */
    public static boolean isEnabled(Context context) {
        // Either the cached flag or the stored one turns it on; with a null context only the
        // cached flag counts.
        return enabled || (context != null && prefs(context).getBoolean(KEY_ENABLED, false));
    }

    /**
     * Same mode as isEnabled(Context); the path names the settings entry where the mode is
     * switched, and is logged when force is set.
     */
    public static boolean isEnabled(Activity activity, String settingsPath, boolean force) {
        boolean on = isEnabled(activity);
        if (force) {
            // force only controls the log line; the answer is the same either way.
            Log.i("AdDebug", "debug mode " + on + ", switched at " + settingsPath);
        }
        return on;
    }

    /**
     * A device marked as a test device never reports ad logs.
     */
    public static boolean isAdDebugDevice(Context context) {
        // A null context answers false: not a test device.
        return context != null && prefs(context).getBoolean(KEY_DEBUG_DEVICE, false);
    }

    /**
     * Shows the privacy policy entry in a dialog: its title and the contact address, in the given
     * colour (no web page is opened).
     */
    public static void showPrivacyPolicy(Context context, String title, int color, String email) {
        // A null address gives an empty message instead of failing.
        SpannableString message = new SpannableString(email == null ? "" : email);
        message.setSpan(new ForegroundColorSpan(color), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The phone plays no media sound (media volume 0, or the ringer is silent), so ads that need
     * sound are not requested.
     */
    public static boolean isMuted(Context context) {
        AudioManager audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // No context or no audio service counts as not muted.
        if (audioManager == null) {
            return false;
        }
        // Either condition alone counts. Vibrate mode is not RINGER_MODE_SILENT, so it does not
        // count as muted.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
                || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
