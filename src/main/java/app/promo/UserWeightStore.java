package app.promo;

import android.content.Context;

/**
 * Where the app keeps its own files, such as the crash log.
 */
public class UserWeightStore {

    private UserWeightStore() {
    }

    public static String getDataDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
