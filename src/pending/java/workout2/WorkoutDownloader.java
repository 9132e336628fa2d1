/*
 * Downloads and installs one workout's zip data on a dedicated HandlerThread, driven by messages:
 * 0 runs checkAndDownload, 1 carries fetched config JSON and picks a server version, 2 unzips a
 * finished file, and 3 retries the download over plain HTTP from a config URL. The listener's
 * success and error callbacks are posted to WorkoutStore's main handler and then call release().
 * release() sets cancelled so later results are dropped, quits the thread and reports onFinished
 * to the LoadCallback. Download and unzip progress feed a ProgressTracker, whose output becomes
 * onProgress calls.
 */
package workout2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cylalor.workouthelper.utils.NetworkUtils;
import com.cylalor.workouthelper.utils.OldWorkoutFetcher;
import com.cylalor.workouthelper.utils.ProgressTracker;
import com.cylalor.workouthelper.utils.WorkoutEventLogger;
import com.cylalor.workouthelper.utils.WorkoutFileUtils;
import com.cylalor.workouthelper.utils.WorkoutLogger;
import com.cylalor.workouthelper.utils.ZipExtractor;

import analytics.Analytics;
import config.FileNameConfig;
import download.DownloadListener;
import download.DownloadRequest;
import downloadinfo.DownloadContext;
import downloadlistener.DownloadAdapter;
import download.status.DownloadFailure;
import download.status.DownloadResult;
import app.download2.DownloadListenerAdapter;
import app.download2.DownloadTask;
import app.download2.HttpDownloadTask;
import manager.WorkoutManager;
import store.WorkoutStore;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class WorkoutDownloader extends BaseLoader {
    private Context context2;
    private ProgressTracker progressListener;
    private WorkoutManager.Listener listener;
    private File outputFile;
    /**
     * Set by release(); notifySuccess and notifyError return early once it is true, and handler
     * cases 1 and 2 stop after their latch wait.
     */
    private boolean cancelled = false;
    /**
     * The active DownloadRequest, created in startDownload and cancelled by release().
     */
    private DownloadRequest task;
    private Handler handler;
    private HandlerThread thread;
    /**
     * When non-null, handler cases 1 and 2 block on it; release() counts it down so a waiting
     * thread wakes and then sees cancelled.
     */
    private CountDownLatch readyLatch;
    private BaseLoader.LoadCallback callback;

    /**
     * workoutId and version hold the values of the latest startDownload call; downloadListener
     * reads them for logging and for the message arg1.
     */
    private long workoutId = 0;
    private int version = -1;

    public WorkoutDownloader(Context context, final DownloadParams loadParams, BaseLoader.LoadCallback callback) {
        super(context, loadParams);
        this.context2 = context;
        this.callback = callback;
        // The thread name includes the workout id; the thread is started in start() and quit in
        // release().
        this.thread = new HandlerThread("download_thread:" + loadParams.getId());
    }

    public void setListener(WorkoutManager.Listener listener) {
        this.listener = listener;
    }

    private void notifyError(final String errorMsg) {
        // Errors raised after release() has set cancelled are dropped.
        if (cancelled) {
            return;
        }

        WorkoutStore.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(errorMsg);
                }
                // release() runs on the main thread after the listener call and ends the run.
                release();
            }
        });
    }

    /**
     * Unlike the other notifiers, progress is still posted after cancellation; only a null
     * listener stops it.
     */
    private void notifyProgress(final int progress) {
        WorkoutStore.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    private void notifySuccess() {
        if (cancelled) {
            return;
        }

        WorkoutStore.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess();
                }
                release();
            }
        });
    }

    public void release() {
        // Setting cancelled first makes any notifier or handler step that checks it afterwards
        // return early.
        cancelled = true;
        // Counting down the latch frees a handler thread blocked in case 1 or 2, which then
        // returns because cancelled is already true.
        synchronized (WorkoutDownloader.class) {
            if (readyLatch != null) {
                readyLatch.countDown();
            }
        }

        try {
            if (task != null) {
                task.cancel();
            }
            if (thread != null) {
                // Quitting the looper stops any queued messages; nulling the field keeps a later
                // start() from starting this thread again.
                thread.quit();
                thread = null;
            }
            if (callback != null) {
                callback.onFinished(getParams().getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is cleared last, so no further callbacks reach it.
        clearListener();
    }


    private void unzipWorkout(final Context context, final long workoutId, final int version, final File file) {
        // When the manager is loaded and the old fetcher is fetching, extraction is skipped and
        // success is reported at once.
        if (WorkoutManager.getInstance().isLoaded() && OldWorkoutFetcher.INSTANCE.isFetching()) { // 如果已经初始化成功
            notifySuccess();
            return;
        } else {
            // Unzip zipFile in a background thread
            ZipExtractor extractor = new ZipExtractor(file.getAbsolutePath(), file.getParentFile().getAbsolutePath(), new ZipExtractor.ExtractListener() {

                @Override
                public void onSuccess() {
                    if (progressListener != null) {
                        progressListener.complete();
                    }
                    if (context == null) {
                        notifyError("context is null");
                        return;
                    }
                    // When success, delete .zip
                    file.delete();
                    // The version is recorded only after the extracted files pass the completeness
                    // check, so an incomplete unzip never updates the stored versions.
                    boolean dataComplete = WorkoutFileUtils.isDataComplete(context, workoutId, version);
                    if (!dataComplete) {
                        WorkoutEventLogger.logZipError(workoutId, version, "download success,but file is error");
                        notifyError("download success,but file is error");
                        return;
                    }
                    // The version is saved both through a version map and as the single
                    // per-workout value.
                    Map<Long, Integer> versions = new ConcurrentHashMap<>();
                    versions.put(workoutId, version);
                    WorkoutStore.saveVersions(context, versions);
                    WorkoutStore.saveVersion(context, workoutId, version);
                    WorkoutEventLogger.logZipSuccess(workoutId, version);
                    notifySuccess();
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onError(Exception exception) {
                    String errMsg = "ZipThread error:" + exception.getMessage();
                    WorkoutEventLogger.logZipError(workoutId, version, errMsg);
                    notifyError(errMsg);
                }

                @Override
                public void onProgress(int progress) {
                    if (progressListener != null) {
                        // Converts a percentage to a fraction, e.g. 40 becomes 0.4.
                        progressListener.updateUnzipProgress(progress / 100.f);
                    }
                }
            });

            extractor.extract();
        }
    }

    /**
     * Hands each finished download to the handler thread as a message instead of unzipping inside
     * the callback.
     */
    DownloadListener downloadListener = new DownloadAdapter() {
        @Override
        public void onStart(DownloadRequest downloadRequest, DownloadContext.Info info) {
        }

        @Override
        public void onProgress(DownloadRequest request,  long currentOffset, long totalLength) {
            WorkoutLogger.logError("currentOffset"+currentOffset+"totalLength"+totalLength);
            // Fraction of bytes received, e.g. 512 of 2048 gives 0.25; because this is float
            // division, a zero totalLength gives NaN or Infinity rather than an exception.
            float progress = (float) currentOffset / totalLength;
            if (progressListener != null) {
                progressListener.updateDownloadProgress(progress);
            }
        }

        @Override
        public void onBlockProgress(DownloadRequest request, int block, long currentOffset, long totalLength) {

        }

        @Override
        public void onFailure(DownloadRequest request, DownloadFailure failure) {
        }

        @Override
        public void onFinish(DownloadRequest request, DownloadResult result, Exception exception, DownloadContext.Info info) {

            if (DownloadResult.COMPLETED == result) {
                WorkoutLogger.logError("Workout download update success");
                WorkoutEventLogger.logDownloadSuccess(workoutId, version, getParams().isCacheOnly());
                if (handler == null) return;
                Message msg = new Message();
                // Message 2 carries the downloaded zip in obj and its version in arg1 for the
                // unzip step.
                msg.what = 2;
                msg.obj = outputFile;
                msg.arg1 = version;
                handler.sendMessage(msg);
            } else {
                String errMsg;
                if (exception == null) {
                    // The error text is the result name, with the exception message appended when
                    // there is one.
                    errMsg = result.name();
                } else {
                    errMsg = result.name() + exception.getMessage();
                }
                WorkoutEventLogger.logDownloadError(workoutId, version, errMsg, getParams().isCacheOnly());
                WorkoutLogger.logError("Workout download error = " + errMsg);

                // With the old fetcher enabled, a failed download ends the run; otherwise message
                // 3 retries the same file and version over HTTP.
                if (OldWorkoutFetcher.INSTANCE.isEnabled()) {
                    notifyError(errMsg);
                } else {
                    if (handler == null) return;
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = outputFile;
                    msg.arg1 = version;
                    handler.sendMessage(msg);
                }
            }
        }
    };

    private void startDownload(Context context, final long workoutId, final int version) {
        try {
            if (progressListener != null) {
                progressListener.startSmoothing();
            }
            // Stored before anything can fail, so downloadListener logs and forwards the right id
            // and version.
            this.workoutId = workoutId;
            this.version = version;
            String remoteZipUrl = FileNameConfig.getRemoteUrl(context, workoutId, version);

            File localZipFile;
            // Where the local zip goes depends on whether the old fetcher is fetching.
            if (OldWorkoutFetcher.INSTANCE.isFetching()){
                localZipFile = WorkoutFileUtils.getZipFile(context, workoutId, version);
            } else {
                localZipFile = WorkoutFileUtils.getPetZipFile(context, workoutId, version);
            }
            outputFile = localZipFile;
            String path = localZipFile.getParent();
            // DownloadRequest takes the directory and the file name separately, so a zip path with
            // no parent is reported as an error instead.
            if (path == null || path.isEmpty()) {
                WorkoutEventLogger.logDownloadError(workoutId,  version, "Workout download failed: zip file parent path is error", getParams().isCacheOnly());
                notifyError("Workout download failed: zip file parent path is error");
                return;
            }
            WorkoutEventLogger.logDownloadBegin(getParams().getId(), getParams().isCacheOnly());

            WorkoutLogger.logError("remoteUrl = " + remoteZipUrl + ",localPath = " + outputFile.getPath());
            // Downloads to the zip's folder and name over one thread with resume turned off, so a
            // partial file is not continued.
            task = new DownloadRequest.Builder(remoteZipUrl, path, localZipFile.getName())
                    .setProgressUpdateInterval(100)
                    .setResumable(false)
                    .setThreadCount(1)
                    .build();
            task.start(downloadListener);
        } catch (Exception e) {
            e.printStackTrace();
            WorkoutEventLogger.logDownloadError(workoutId, version, "download:" + e.getMessage(), getParams().isCacheOnly());
            Analytics.logException(context, e);
            notifyError("download:" + e.getMessage());
        }
    }

    private String getAppVersion() {
        try {
            return context2.getPackageManager().getPackageInfo(context2.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty version name comes back if the package lookup fails; it then appears empty in
        // the fallback URL.
        return "";
    }

    private void createHandler() {
        // After release() the thread is null and has no looper, so no handler is made.
        if (thread == null) {
            return;
        }
        // The handler is bound to the download thread's looper, so every case below runs one at a
        // time on that thread.
        handler = new Handler(thread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        checkAndDownload();
                        break;
                    case 1:
                        // Case 1: fetched config JSON arrives in obj; progress smoothing pauses
                        // before the version lookup.
                        if (progressListener != null) {
                            progressListener.pause();
                        }
                        WorkoutLogger.logError("onSuccess:" + msg.obj);
                        try {
                            if (readyLatch != null) {
                                readyLatch.await();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (cancelled) {
                            return;
                        }

                        // A negative result means the config has no entry for this workout.
                        final int targetVersion = WorkoutStore.getServerVersion(context2, getParams().getId(), (String) msg.obj);
                        if (targetVersion >= 0) {
                            // Reached only when there was no usable local version or forceUpdate
                            // was set. With forceUpdate, an installed workout whose stored version
                            // is at least the server's is kept: server 3 and stored 3 reports
                            // success without downloading, while server 4 downloads.
                            if (getParams().isForceUpdate() && WorkoutManager.getInstance().isWorkoutReady(context2, getParams().getId())
                                    && targetVersion <= WorkoutStore.getWorkoutVersions(context2).get(getParams().getId())) {
                                notifySuccess();
                                return;
                            }
                            startDownload(context2, getParams().getId(), targetVersion);
                        } else {
                            String errMsg = "remoteconfig don't have workoutId:" + getParams().getId();
                            WorkoutEventLogger.logDownloadError(getParams().getId(), -1, errMsg, getParams().isCacheOnly());
                            notifyError(errMsg);
                        }
                        break;
                    case 2:
                        // Case 2: a downloaded zip from either the DownloadRequest or the HTTP
                        // fallback, unzipped on this thread unless release() has run.
                        try {
                            if (readyLatch != null) {
                                readyLatch.await();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (cancelled) {
                            return;
                        }

                        try {
                            unzipWorkout(context2, getParams().getId(), msg.arg1, (File) msg.obj);
                        } catch (Exception e) {
                            String errMsg = "ZipThread error:" + e.getMessage();
                            WorkoutEventLogger.logZipError(getParams().getId(), msg.arg1, errMsg);
                            notifyError(errMsg);
                            e.printStackTrace();
                        }
                        break;
                        case 3:
                            // Case 3: the HTTP fallback. This local task is separate from the task
                            // field, so release() cancels only the DownloadRequest, not this task.
                            DownloadTask task = new HttpDownloadTask();
                            task.setTargetFile((File) msg.obj);
                            final int  requestVersion = msg.arg1;
                            // The query names the package, the app version name and the workout as
                            // id_version, e.g. workout 12 at version 3 gives id=12_3.
                            task.setUrl(FileNameConfig.getConfigUrl() + "?pkg=" + context2.getPackageName() + "&version=" + getAppVersion() + "&id=" + getParams().getId() + "_" + requestVersion);
                            task.setListener(new DownloadListenerAdapter() {

                                @Override
                                public void onSuccess(File file) {
                                    WorkoutLogger.logError("download workout from server success");
                                    if (handler == null) return;
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = file;
                                    // Success loops back into case 2 with the same version, so the
                                    // file is unzipped like a normal download.
                                    msg.arg1 = requestVersion;
                                    handler.sendMessage(msg);
                                }

                                @Override
                                public void onError(Throwable error) {
                                    // Concatenating with "" turns a null error message into the
                                    // text null.
                                    String errMsg = "" + error.getMessage();
                                    Analytics.logException(context2, error);
                                    WorkoutLogger.logError("download workout from server error");
                                    notifyError(errMsg);
                                }

                                @Override
                                public void onProgress(long downloadedBytes, long bytesTotal) {
                                    float progress = (float) downloadedBytes / bytesTotal;
                                    WorkoutLogger.logError("onDownloadProgress from server: " + progress);
                                    if (progressListener != null) {
                                        progressListener.updateDownloadProgress(progress);
                                    }
                                }
                            });
                            WorkoutLogger.logError("download workout from server start");
                            task.run();
                            break;
                }
            }
        };
    }

    /**
     * Runs as message 0 on the download thread and chooses which version to download.
     */
    private void checkAndDownload() {
        // When caching is not allowed and the workout is already ready, nothing is downloaded.
        if (!getParams().isAllowCache() && WorkoutManager.getInstance().isWorkoutReady(context2, getParams().getId())) { // 如果已经初始化成功
            notifySuccess();
            return;
        }

        if (!NetworkUtils.isNetworkConnected(context2)) {
            notifyError("Network is error");
            return;
        }

        // The tracker posts smoothed progress on the main handler, and notifyProgress forwards it
        // to the listener.
        progressListener = new ProgressTracker(WorkoutStore.getMainHandler(), new ProgressTracker.ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                notifyProgress(progress);
            }
        });
        progressListener.start();

        // Version choice: an explicit non-negative version in the params wins; otherwise the local
        // version is used unless forceUpdate is set; otherwise the server config is fetched and
        // handled in case 1.
        if (getParams().getVersion() >= 0) {
            startDownload(context2, getParams().getId(), getParams().getVersion());
        } else {
            final int localVersion = WorkoutStore.getLocalVersion(getParams().getId());

            // If forced update param set, we still download data.
            if (localVersion >= 0 && !getParams().isForceUpdate()) {
                startDownload(context2, getParams().getId(), localVersion);
            } else {
                WorkoutStore.fetchConfig(context2, true, new WorkoutStore.ConfigCallback() {
                    @Override
                    public void onResult(String json) {
                        // The JSON goes to the download thread as message 1; if start() never
                        // created a handler, it is dropped.
                        if (handler != null){
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = json;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void start() {
        // Resets cancelled before any work is queued.
        cancelled = false;

        if (thread != null) {
            // The thread is started first because createHandler needs its looper.
            thread.start();
            createHandler();
        }
        if (handler != null) {
            // Message 0 begins the flow with checkAndDownload on the download thread.
            handler.sendEmptyMessage(0);
        }
    }

    public int getProgress() {
        try {
            // Reads the field once so the null check and the call see the same tracker.
            ProgressTracker tracker = progressListener;
            if (tracker != null) {
                return tracker.getProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public DownloadParams getParams() {
        return (DownloadParams) super.getParams();
    }

    /**
     * Load parameters; a version below zero means the version is taken from local storage or from
     * the server config.
     */
    public static class DownloadParams extends BaseLoader.LoadParams {
        private long workoutId;
        private int version;
        private boolean allowCache;
        private boolean forceUpdate;

        public DownloadParams(long workoutId, int version, boolean allowCache, boolean forceUpdate) {
            this.workoutId = workoutId;
            this.version = version;
            this.allowCache = allowCache;
            this.forceUpdate = forceUpdate;
        }

        @Override
        public long getId() {
            return workoutId;
        }

        public int getVersion() {
            return version;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        /**
         * True only when caching is allowed and no forced update is requested, e.g. allowCache
         * true with forceUpdate false; it is passed to the event logger with each download event.
         */
        public boolean isCacheOnly() {
            return allowCache && !forceUpdate;
        }

        public boolean isAllowCache() {
            return allowCache;
        }
    }

    public void clearListener() {
        listener = null;
    }
}
