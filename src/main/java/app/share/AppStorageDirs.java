package app.share;

import android.content.Context;

import java.io.File;

/**
 * The folder the share screens write their pictures to (screen_shot.jpg, camera.jpg): "share"
 * under the app's files folder, served by XShareFileProvider.
 */
final class AppStorageDirs {
    private AppStorageDirs() {
    }

    static String getAppDirectory(Context context, boolean create) {
        File dir = new File(context.getFilesDir(), "share");
        // Creates the folder only when asked; the path comes back whether or not the folder
        // exists.
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
