package app.download;

import java.io.File;

/**
 * Same test as app.download.DownloadUtils.isDownloaded: the file exists and is not empty.
 */
public final class DownloadChecker {
    private DownloadChecker() {
    }

    public static boolean isDownloaded(File file) {
        return file != null && file.exists() && file.length() > 0;
    }
}
