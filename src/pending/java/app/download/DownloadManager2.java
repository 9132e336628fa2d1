/*
 * Keeps download listeners in two lazily created maps, one keyed by file URL and one by bunch id,
 * and passes progress, completion and error events on to them. Every public method is synchronized
 * on the singleton, so registering and notifying never interleave. File listeners for a URL are
 * dropped after the first complete or error event that finds listeners for it. A bunch listener
 * stays registered until removeBunchListener is called, and that method calls onRemoved on it
 * first.
 */
package app.download;

import callbacks.BatchListener;
import callbacks.FileDownloadListener;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class DownloadManager2 {
    public static final DownloadManager2 INSTANCE = new DownloadManager2();
    private static final Lazy<Map<String, ArrayList<FileDownloadListener>>> fileListenersByUrl = LazyKt.lazy(FileListenerMapFactory.INSTANCE);
    private static final Lazy<Map<Long, BatchListener>> bunchListenersById = LazyKt.lazy(BunchListenerMapFactory.INSTANCE);

    private DownloadManager2() {
    }

    private final Map<Long, BatchListener> getBunchListeners() {
        return bunchListenersById.getValue();
    }

    private final Map<String, ArrayList<FileDownloadListener>> getFileListeners() {
        return fileListenersByUrl.getValue();
    }

    /**
     * Creates the URL's list on the first registration. The contains check stops the same listener
     * being added twice, so it receives each event once.
     */
    public final synchronized void registerFileListener(String url, FileDownloadListener fileDownloadListener) {
        ArrayList<FileDownloadListener> listeners = getFileListeners().get(url);
        if (listeners == null) {
            listeners = new ArrayList<>();
            getFileListeners().put(url, listeners);
        }
        if (!listeners.contains(fileDownloadListener)) {
            listeners.add(fileDownloadListener);
        }
    }

    /**
     * Drops every listener registered for the URL at once, not just a single one.
     */
    public final synchronized void unregisterFileListeners(String url) {
        getFileListeners().remove(url);
    }

    /**
     * Replaces any listener already stored under this id, so each bunch has at most one listener.
     */
    public final synchronized void registerBunchListener(long bunchId, BatchListener batchListener) {
        getBunchListeners().put(Long.valueOf(bunchId), batchListener);
    }

    /**
     * An id with no listener does nothing. Otherwise the listener hears onRemoved before it is
     * taken out of the map.
     */
    public final synchronized void removeBunchListener(long bunchId) {
        BatchListener batchListener = getBunchListeners().get(bunchId);
        if (batchListener != null) {
            batchListener.onRemoved(bunchId);
            getBunchListeners().remove(bunchId);
        }
    }

    public final synchronized void notifyFileProgress(String url, int progress) {
        // If DownloadUtils returns null, no one is notified and the registrations stay as they
        // are.
        FileDownloadListener[] listeners = DownloadUtils.getListeners(url, getFileListeners());
        if (listeners != null) {
            for (FileDownloadListener fileDownloadListener : listeners) {
                // Null entries in the returned array are skipped, not dereferenced.
                if (fileDownloadListener != null) {
                    fileDownloadListener.onFileProgress(url, progress);
                }
            }
        }
    }

    public final synchronized void notifyFileComplete(String url, String fileName, String message) {
        FileDownloadListener[] listeners = DownloadUtils.getListeners(url, getFileListeners());
        if (listeners != null) {
            for (FileDownloadListener fileDownloadListener : listeners) {
                if (fileDownloadListener != null) {
                    fileDownloadListener.onFileComplete(url, fileName, message);
                }
            }
            // unregisterFileListeners is also synchronized, but the monitor is reentrant, so this
            // nested call does not block. Later events for this URL find no listeners until one
            // registers again.
            unregisterFileListeners(url);
        }
    }

    public final synchronized void notifyFileError(String url, String fileName) {
        FileDownloadListener[] listeners = DownloadUtils.getListeners(url, getFileListeners());
        if (listeners != null) {
            for (FileDownloadListener fileDownloadListener : listeners) {
                if (fileDownloadListener != null) {
                    fileDownloadListener.onFileError(url, fileName);
                }
            }
            unregisterFileListeners(url);
        }
    }

    public final synchronized void notifyBunchFileFinished(long bunchId, String fbUrl, String fileName, int current, int total) {
        BatchListener batchListener = getBunchListeners().get(bunchId);
        if (batchListener != null) {
            batchListener.onBunchFileFinished(bunchId, fbUrl, fileName, current, total);
        }
        notifyFileError(fbUrl, fileName);
    }

    /**
     * Unknown ids are ignored, and the listener stays registered after the error.
     */
    public final synchronized void notifyBunchError(long bunchId, String message) {
        BatchListener batchListener = getBunchListeners().get(bunchId);
        if (batchListener != null) {
            batchListener.onBunchError(bunchId, message);
        }
    }
}
