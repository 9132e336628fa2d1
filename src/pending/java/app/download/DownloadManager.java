/*
 * Starts a download only when no task for it exists yet. download registers the callback and
 * checks the main and backup targets through sb.f_2.c. It builds a chain with createDownloadSingle
 * only when neither check is true. That chain takes a route string from SourceCheckEmitter and
 * turns it into a main download, a backup download or a ready-made outcome. It retries once from
 * the main server on an Md5MismatchException, then passes the outcome through
 * CopyOnSuccessConsumer. One instance is shared through Companion.getInstance, and its executor
 * and task manager come from delegates created in the private constructor.
 */
package app.download;

import android.annotation.SuppressLint;

import app.callback.DownloadCallback;
import app.error.Md5MismatchException;
import app.error.NoNetworkException;
import app.model.DownloadOutcome;

import java.io.File;
import java.util.concurrent.ExecutorService;

import vh.h;
import vh.i_2;

public final class DownloadManager extends BaseDownloader {
    public static final Companion Companion = new Companion(null);

    /**
     * Both delegates are created in the constructor from their factories and are read through
     * getValue in the getters below.
     */
    private final h executor$delegate;
    private final h taskManager$delegate;

    private final ExecutorService getExecutor() {
        h lazy = this.executor$delegate;
        return (ExecutorService) lazy.getValue();
    }

    private final sb.g_2 getTaskManager() {
        h lazy = this.taskManager$delegate;
        return (sb.g_2) lazy.getValue();
    }

    @SuppressLint({"CheckResult"})
    public final void download(String url, File downloadFile, String backupUrl, DownloadCallback it, String fileName, int threadCount, String from) {
        // The callback is registered under url before the existence check, so it is recorded even
        // when no new download starts.
        if (it != null) {
            DownloadReporter.INSTANCE.registerCallback(url, it);

        }
        boolean mainFileExist = sb.f_2.c(url, getMainFile(downloadFile));
        boolean backupFileExist=false;
        // backupUrl must not be null. An empty one skips the backup check and leaves
        // backupFileExist false.
        if(!(backupUrl.length()<1)){
            backupFileExist = sb.f_2.c(backupUrl,getBackupFile(downloadFile));
        }
        // For example, with backupUrl "" and a false main check, a new chain starts. If either
        // check is true, only the info line below is logged.
        if (!mainFileExist&&!backupFileExist) {
            dh.f_2<DownloadOutcome> single = createDownloadSingle(url,downloadFile, backupUrl, fileName, threadCount, from);
            // The result consumer is built with fileName and the error consumer with url, the same
            // url the callback was registered under.
            single.g(new DownloadResultConsumer(fileName), new DownloadErrorConsumer(url));
            return;
        }
        PromptStrings.info("任务已存在 @" + url + " " + fileName);
    }

    public static final class Companion {
        private Companion() {
        }


        /**
         * Returns the single shared instance held in instanceHolder$delegate, which is built from
         * DownloadManagerFactory.
         */
        public final DownloadManager getInstance() {
            h lazy = DownloadManager.callGetInstanceHolder();
            DownloadManager downloadManager = (DownloadManager) lazy.getValue();
            return downloadManager;
        }

        public Companion(ii.g_2 $constructor_marker) {
            this();
        }
    }


    private final dh.f_2<DownloadOutcome> downloadFromBackup(final String backupUrl, final File downloadFile, final String url, final String fileName, final int threadCount, final String from) {

        PromptStrings.debug("从备份服务器下载文件 @" + url + ", @" + backupUrl + ' ' + fileName);

        // The event name carries the from tag, so from "list" gives a name ending in "_list". The
        // backup url is its value.
        PromptStrings.trackEvent("备份服务器下载开始_" + from, backupUrl);

        final BackupSingleEmitter<DownloadOutcome> backupSingleEmitter = new BackupSingleEmitter<>(this,backupUrl,downloadFile,threadCount,url,fileName,from);

        final dh.f_2<DownloadOutcome> it = dh.f_2.b(backupSingleEmitter);

        return it;

    }


    private final dh.f_2<DownloadOutcome> downloadFromMain(final String url, final File downloadFile, final String backupUrl, final String fileName, final int threadCount, final String from) {

        PromptStrings.debug("从主服务器下载文件 @" + url + ' ' + fileName);

        PromptStrings.trackEvent("主服务器下载开始_" + from, url);

        final MainSingleEmitter<DownloadOutcome> mainSingleEmitter = new MainSingleEmitter<>(this,url,downloadFile,threadCount,fileName,from,backupUrl);
        final dh.f_2<DownloadOutcome> it = dh.f_2.b(mainSingleEmitter);

        return it;

    }


    /**
     * Returns the chain without starting it; download is what starts it. The same target file is
     * used by the source check, both emitters and CopyOnSuccessConsumer.
     */
    public final dh.f_2<DownloadOutcome> createDownloadSingle(final String url, final File downloadFile, final String backupUrl, final String fileName, final int threadCount, final String from) {

        SourceCheckEmitter<String> sourceCheckEmitter = new SourceCheckEmitter<>(downloadFile,url);

        final dh.f_2<DownloadOutcome> singleFlatMap = dh.f_2.b(sourceCheckEmitter).i(fh.a_2.a()).d(new ih.e_2<String, dh.f_2<DownloadOutcome>>() {

            @Override
            public final dh.f_2<DownloadOutcome> a(String it) {

                dh.f_2<DownloadOutcome> single;
                int hashCode = it.hashCode();
                // Each hash test is confirmed with equals, so only the exact strings
                // download_from_backup_server, Exist and no_net are special. Any other string is
                // itself used as the url for the main download.
                if (hashCode != -1040310753) {
                    if (hashCode == -924143198 && it.equals("download_from_backup_server")) {
                        single = DownloadManager.callDownloadFromBackup(DownloadManager.this,backupUrl,downloadFile,url,fileName,threadCount,from);
                    } else if (hashCode == 67402455 && it.equals("Exist")) {
                        // Exist gives a success with no task, so CopyOnSuccessConsumer returns
                        // without touching downloadFile.
                        single = dh.f_2.e(new DownloadOutcome(true, url, null, null, null, fileName, 28, null));
                    } else {
                        single = DownloadManager.callDownloadFromMain(DownloadManager.this,it,downloadFile,backupUrl,fileName,threadCount,from);
                    }
                } else if (it.equals("no_net")) {
                    // no_net gives a failure carrying NoNetworkException. It is not an MD5 error,
                    // so it is neither retried nor reported as feedback.
                    single = dh.f_2.e(new DownloadOutcome(false, url, null, new NoNetworkException(null, 1, null), null, fileName, 20, null));
                } else {
                    single = DownloadManager.callDownloadFromMain(DownloadManager.this,it,downloadFile,backupUrl,fileName,threadCount,from);
                }
                return single;
            }
        }).d(new ih.e_2<DownloadOutcome, dh.f_2<DownloadOutcome>>() {

            @Override
            public final dh.f_2<DownloadOutcome> a(DownloadOutcome it) {

                // Only an Md5MismatchException triggers a retry. The url gains a timestamp query:
                // "a.mp3" at millis 123 becomes "a.mp3?retry=123", so the request differs from the
                // first one.
                if (!it.isSuccess() && (it.getError() instanceof Md5MismatchException)) {
                    PromptStrings.info("retry download first time " + it.getUrl());
                    // The retry's outcome is reported under the original url, where the callbacks
                    // are registered.
                    return DownloadManager.callRetryDownload(DownloadManager.this,backupUrl, downloadFile, url+"?retry="+System.currentTimeMillis(), fileName, threadCount, from).d(new ih.e_2<DownloadOutcome, dh.f_2<DownloadOutcome>>() {
                        @Override
                        public final dh.f_2<DownloadOutcome> a(DownloadOutcome r) {
                            // The retried outcome is not checked again, so an MD5 failure is
                            // retried at most once.
                            return dh.f_2.e(new DownloadOutcome(r.isSuccess(), url, r.getTask(), r.getError(), r.getSource(), r.getFileName()));
                        }
                    });
                }
                dh.f_2<DownloadOutcome> just = dh.f_2.e(it);
                return just;
            }
        }).f(th.a_2.a(getExecutor())).c(new CopyOnSuccessConsumer<>(downloadFile)).f(fh.a_2.a());

        return singleFlatMap;
    }



    /**
     * Downloads again through downloadFromMain with the altered url, passing backupUrl through
     * unchanged. The log line and event use the altered url.
     */
    private final dh.f_2<DownloadOutcome> retryDownload(String backupUrl, File downloadFile, String url, String fileName, int threadCount, String from) {
        PromptStrings.debug("重试下载文件 @" + url + ", @" + backupUrl + ' ' + fileName);
        PromptStrings.trackEvent("重试下载文件开始_" + from, url);
        return DownloadManager.callDownloadFromMain(DownloadManager.this, url, downloadFile, backupUrl, fileName, threadCount, from);
    }


    private DownloadManager() {
        this.executor$delegate = i_2.a(ExecutorFactory.INSTANCE);
        this.taskManager$delegate = i_2.a(TaskManagerFactory.INSTANCE);
    }

    private static final h instanceHolder$delegate = i_2.a(DownloadManagerFactory.INSTANCE);


    public DownloadManager(ii.g_2 defaultArgs) {
        this();
    }


    /**
     * These public static bridges let other code, such as the anonymous mappers in
     * createDownloadSingle, reach the private members.
     */
    public static final sb.g_2 callGetTaskManager(DownloadManager downloadManager){
        return downloadManager.getTaskManager();
    }


    public static final h callGetInstanceHolder(){
        return instanceHolder$delegate;
    }


    public static final dh.f_2<DownloadOutcome> callRetryDownload(DownloadManager downloadManager, String backupUrl, File downloadFile, String url, String fileName, int threadCount, String from) {
        return downloadManager.retryDownload(backupUrl, downloadFile, url, fileName, threadCount, from);
    }


    public static final dh.f_2<DownloadOutcome> callDownloadFromBackup(DownloadManager downloadManager, String backupUrl, File downloadFile, String url, String fileName, int threadCount, String from) {
        return downloadManager.downloadFromBackup(backupUrl, downloadFile, url, fileName, threadCount, from);
    }


    public static final dh.f_2<DownloadOutcome> callDownloadFromMain(DownloadManager downloadManager, String url, File downloadFile, String backupUrl, String fileName, int threadCount, String from) {
        return downloadManager.downloadFromMain(url, downloadFile, backupUrl, fileName, threadCount, from);
    }

    /**
     * Fills defaults for each argument whose bit is set in mask: 4 backupUrl, 8 callback, 16
     * fileName, 32 threadCount, 64 from. Mask 12 thus gives an empty backupUrl and a null
     * callback. url and downloadFile always come from the caller.
     */
    public static void download$default(DownloadManager downloadManager, String url, File downloadFile, String backupUrl, DownloadCallback callback, String fileName, int threadCount, String from, int mask, Object obj) {
        if ((mask & 4) != 0) {
            backupUrl = "";
        }
        if ((mask & 8) != 0) {
            callback = null;
        }
        if ((mask & 16) != 0) {
            fileName = "";
        }
        if ((mask & 32) != 0) {
            threadCount = 0;
        }
        if ((mask & 64) != 0) {
            from = "";
        }
        downloadManager.download(url, downloadFile, backupUrl, callback, fileName, threadCount, from);
    }

}
