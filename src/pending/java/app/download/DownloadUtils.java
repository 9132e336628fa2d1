/*
 * Static checks on downloads: a file counts as downloaded only if it exists and is non-empty.
 * Listener lists are copied out of a shared map by url.
 */
package app.download;

import collections.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callbacks.FileDownloadListener;
import model.DownloadMission;

public final class DownloadUtils {
    public static final boolean isDownloaded(File downloadFile) {
        Intrinsics.checkParameterIsNotNull(downloadFile, "downloadFile");
        return downloadFile.exists() && downloadFile.length() > 0;
    }

    public static final boolean allDownloaded(List<DownloadMission> list) {
        Intrinsics.checkParameterIsNotNull(list, "missions");
        boolean result = true;
        for (DownloadMission it : list) {
            // The non-short-circuit &= keeps checking every mission. An empty list returns true.
            result &= it.getFile().exists() && it.getFile().length() > 0;
        }
        return result;
    }

    public static final FileDownloadListener[] getListeners(String url, Map<String, ArrayList<FileDownloadListener>> realListenerMap) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(realListenerMap, "realListenerMap");
        ArrayList<FileDownloadListener> listeners = realListenerMap.get(url);
        // Absent and empty lists both give null, so callers must null-check rather than loop.
        // Otherwise the result is a fresh array copy.
        if (listeners == null || listeners.size() <= 0) {
            return null;
        }
        FileDownloadListener[] ls = new FileDownloadListener[listeners.size()];
        listeners.toArray(ls);
        return ls;
    }
}
