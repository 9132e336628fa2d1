package app.promo;

import android.content.Context;

/**
 * Where the app keeps its own data files (the crash log among them): the app's files directory.
 */
public final class UserWeightStore {
    private UserWeightStore() {
    }

    public static String getDataDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
