/*
 * Builds app-specific local broadcast actions and a file provider authority by appending fixed
 * suffixes to the application's package name. Callers should run init before reading the fields,
 * which stay empty strings until then.
 */
package share;

import android.content.Context;

public class ShareConfig {
    public static String localBroadcastCameraAction = "";
    public static String localBroadcastScreenshotAction = "";
    public static String localBroadcastGalleryAction = "";
    public static String fileProviderAuthority = "";


    /**
     * A null context returns early and leaves every field as it was, so values from an earlier
     * call remain in place.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Any exception is only printed, so fields assigned before the failure keep their new
        // values while the rest keep their old ones.
        try {
            localBroadcastCameraAction = context.getApplicationInfo().packageName + ".ACTION_LOCAL_BROADCAST_SHARE_START_CAMERA";
            localBroadcastScreenshotAction = context.getApplicationInfo().packageName + ".ACTION_LOCAL_BROADCAST_SHARE_START_SCREEN_SHOT";
            localBroadcastGalleryAction = context.getApplicationInfo().packageName + ".ACTION_LOCAL_BROADCAST_SHARE_START_GALLERY";
            fileProviderAuthority = context.getApplicationInfo().packageName + ".xsharelib.fileprovider";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
