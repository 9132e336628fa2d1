package app.download2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a url into a target file and reports to the listener on the main thread
 */
public abstract class DownloadTask implements Runnable {
    /**
     * Check for repeat download，if one file is downloading, it can be not download again
     */
    private static Map<DownloadTask, File> runningTasks = Collections.synchronizedMap(new HashMap<DownloadTask, File>());
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whatever thread
     * calls run().
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadListener listener;
    private File targetFile;
    private String url;

    /**
     * check repeat download
     */
    private void registerFile(File file) {
        // Compares by File.equals, which compares path strings, so two different paths to the same
        // file are not caught.
        synchronized (runningTasks) {
            if (runningTasks.containsValue(file)) {
                throw new RuntimeException(String.format("You can not download the same file using multiple download tasks simultaneously，the file path is %s", file.getAbsolutePath()));
            }
            // The entry is removed when the task reports success or error, with or without a
            // listener.
            runningTasks.put(this, file);
        }
    }

    /**
     * download file
     *
     * @param url  file url
     * @param file target file
     * @throws IOException
     */
    protected abstract void download(String url, File file) throws IOException;

    /**
     * download success
     *
     * @param file target file
     */
    protected final void notifySuccess(final File file) {
        // Checked again inside the posted runnable, because the listener may be cleared before the
        // main thread runs it.
        if (listener == null) {
            runningTasks.remove(DownloadTask.this);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    runningTasks.remove(DownloadTask.this);
                    return;
                }
                listener.onComplete(file);
                // Removed after onComplete, so the listener could not start a new download of the
                // same file from inside the callback without hitting the duplicate check.
                runningTasks.remove(DownloadTask.this);
            }
        });
    }

    /**
     * download failed
     *
     * @param throwable the exception
     */
    protected final void notifyError(final Throwable throwable) {
        if (listener == null) {
            runningTasks.remove(DownloadTask.this);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    runningTasks.remove(DownloadTask.this);
                    return;
                }
                listener.onError(throwable);
                // Any throwable from run(), including the duplicate-file exception, ends up here;
                // in that case this task was never registered, so the remove has no effect.
                runningTasks.remove(DownloadTask.this);
            }
        });
    }

    /**
     * update progress
     *
     * @param current current bytes
     * @param total   total bytes
     */
    protected final void notifyProgress(final long current, final long total) {
        if (listener == null) {
            return;
        }
        // Each call posts its own runnable, so progress events queue up on the main thread in call
        // order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onProgress(current, total);
            }
        });
    }

    /**
     * start download
     */
    protected final void notifyStart() {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onStart();
            }
        });
    }

    public final void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public final void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            // Runs before any callback, so a duplicate target fails with only onError and no
            // onStart.
            registerFile(targetFile);
            // notify start to dowload
            notifyStart();

            // create the target directory
            File fileDir = targetFile.getParentFile();
            // The result is ignored; if the directory cannot be created, the failure shows up
            // later when the file is opened.
            fileDir.mkdirs();

            // start downloading
            download(url, targetFile);
        } catch (Throwable throwable) {
            // notify exceptions
            notifyError(throwable);
        }
    }
}
