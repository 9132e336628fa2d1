package app.promo;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free and total bytes of the device's data storage.
 */
public final class StorageInfo {
    public static final StorageInfo instance = new StorageInfo();

    private StorageInfo() {
    }

    public final long getAvailableBytes() {
        // A new StatFs on each call keeps the numbers current. The data partition holds the app's
        // own files.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Counts the bytes usable by apps, which can be fewer than the free bytes.
        return stat.getAvailableBytes();
    }

    public final long getTotalBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes();
    }

    public static long availableBytes() {
        return instance.getAvailableBytes();
    }

    public static long totalBytes() {
        return instance.getTotalBytes();
    }
}
