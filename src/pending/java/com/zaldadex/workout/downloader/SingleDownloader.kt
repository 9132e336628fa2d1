/*
 * Runs one file download as an RxJava Single: it checks whether the target file is already on
 * disk, then whether the network is connected and whether the backup server should be used, and
 * starts an okdownload task that writes into a temp file beside the target. The task listeners
 * turn each way a task can end into a DownloadResult that is always passed through onSuccess, so
 * failures reach the same downstream steps as successes. A result that fails MD5 verification
 * triggers one more main-server attempt with a cache-busting query. A worker pool then copies a
 * successful temp file onto the target path, and progress and final status go to
 * GlobalDownloadListenerManager, keyed by the original url.
 */
package com.zaldadex.workout.downloader

import android.annotation.SuppressLint
import com.zaldadex.workout.commonutils.io.NetworkException
import com.zaldadex.workout.downloader.exception.RxBackupDownloadException
import com.zaldadex.workout.downloader.exception.RxCancelException
import com.zaldadex.workout.downloader.exception.RxFirebaseDownloadException
import com.zaldadex.workout.downloader.exception.RxSameTaskBusyException
import com.zaldadex.workout.downloader.exception.RxVerifyException
import com.zaldadex.workout.downloader.listener.DownloadListener
import com.zaldadex.workout.downloader.model.DownloadResult
import com.zaldadex.workout.downloader.util.VerifyErrorReporter
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.UnifiedListenerManager
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Executors

/**
 * Process-wide singleton reached through getInstance; every download shares one listener manager
 * and one result-handling thread pool.
 */
class SingleDownloader private constructor() : BaseDownloader() {

    /**
     * Runs DownloadResultHandler, which does the file copy and reporting, so that this work stays
     * off the main thread; it is created on first use.
     */
    private val mExecutorService by lazy {
        Executors.newFixedThreadPool(MAX_THREAD_COUNT)
    }

    /**
     * All emitters start their tasks through this one manager, via its b method, passing each task
     * its own listener.
     */
    private val unifiedListenerManager by lazy {
        UnifiedListenerManager()
    }

    /**
     * Fire-and-forget entry point: it subscribes itself, and callers learn the outcome only
     * through the optional listener, which is registered globally under url.
     */
    @SuppressLint("CheckResult")
    fun download(
        url: String,
        downloadFile: File,
        backupUrl: String = "",
        downloadListener: DownloadListener? = null,
        fileName: String = "",
        connectionCount: Int = 0,
        from: String = ""
    ) {
        // The listener is registered before the duplicate check, so it is added even when no new
        // download is started.
        downloadListener?.let {
            GlobalDownloadListenerManager.instance.addFileListener(url, it)
        }
        // The StatusUtil.d results for the main temp file and, when a backup url is given, for the
        // backup temp file decide whether a new chain starts; when backupUrl is empty the backup
        // check is skipped and counts as false.
        val mainExist = StatusUtil.d(url, getMainTempFile(downloadFile))
        val backupExist = if (backupUrl.isNotEmpty())
            StatusUtil.d(backupUrl, getBackupTempFile(downloadFile))
        else
            false
        // A new chain starts only when both checks are false; otherwise it only logs and returns.
        if (!mainExist && !backupExist)
            downloadSingle(url, downloadFile, backupUrl, fileName, connectionCount, from)
                .subscribe(DownloadSuccessLogger(fileName), DownloadErrorHandler(url))
        else
            DownloadLogger.logDebug("任务已存在 @$url $fileName")
    }

    /**
     * Returns the full chain without subscribing, so callers can compose it; download() subscribes
     * to it with the success and error consumers below.
     */
    fun downloadSingle(
        url: String,
        downloadFile: File,
        backupUrl: String,
        fileName: String,
        connectionCount: Int,
        from: String
    ): Single<DownloadResult> {
        // ExistCheckEmitter runs on the main thread, the outcome is branched on, the result
        // handler runs on mExecutorService, and the subscriber gets the result back on the main
        // thread.
        return Single.create(ExistCheckEmitter(downloadFile, url))
            .subscribeOn(AndroidSchedulers.mainThread())
            .flatMap(object : Function<String, Single<DownloadResult>> {
                override fun apply(it: String): Single<DownloadResult> {
                    // The emitted string is either one of three fixed markers or the url itself,
                    // which falls through to else and starts a main-server download.
                    return when (it) {
                        "Exist" -> Single.just(
                            DownloadResult(
                                true,
                                url,
                                fileName = fileName
                            )
                        )
                        "download_from_backup_server" -> {
                            backupDownloadSingle(
                                backupUrl,
                                downloadFile,
                                url,
                                fileName,
                                connectionCount,
                                from
                            )
                        }
                        "no_net" -> {
                            Single.just(
                                DownloadResult(
                                    false,
                                    url,
                                    null,
                                    NetworkException(),
                                    fileName = fileName
                                )
                            )
                        }
                        else -> {
                            // `it` here is the url passed through by ExistCheckEmitter, so it
                            // equals url.
                            mainDownloadSingle(
                                it,
                                downloadFile,
                                backupUrl,
                                fileName,
                                connectionCount,
                                from
                            )
                        }
                    }
                }
            })
            .flatMap(object : Function<DownloadResult, Single<DownloadResult>> {
                // Retries only once: the retry's result goes straight on and is not inspected
                // again by this step.
                override fun apply(it: DownloadResult): Single<DownloadResult> {
                    return if (!it.isSuccess && it.exception is RxVerifyException) {
                        // A new timestamp query makes each retry a distinct url, e.g. url plus
                        // "?retry=1700000000000"; since it still starts with the original url, the
                        // MD5 check in MainTaskListener still applies to it.
                        val newUrl = url + "?retry=" + System.currentTimeMillis()
                        DownloadLogger.logDebug("retry download first time " + it.url)
                        // The retry result is mapped back to the original url, so
                        // GlobalDownloadListenerManager callbacks match the key the listener was
                        // registered under.
                        retryDownloadSingle(
                            backupUrl,
                            downloadFile,
                            newUrl,
                            fileName,
                            connectionCount,
                            from
                        ).map { r ->
                            DownloadResult(r.isSuccess, url, r.downloadTask, r.exception, r.source, fileName = r.fileName)
                        }
                    } else {
                        Single.just(it)
                    }
                }
            })
            .observeOn(Schedulers.from(mExecutorService))
            .doOnSuccess(
                DownloadResultHandler(
                    downloadFile
                )
            )
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Logs the start and defers the task until subscription, since Single.create runs
     * BackupDownloadEmitter only when the chain subscribes.
     */
    private fun backupDownloadSingle(
        backupUrl: String,
        downloadFile: File,
        url: String,
        fileName: String,
        connectionCount: Int,
        from: String
    ): Single<DownloadResult> {
        DownloadLogger.logInfo("从备份服务器下载文件 @$url, @$backupUrl $fileName")
        DownloadLogger.logEvent("备份服务器下载开始_$from", backupUrl)
        return Single.create(
            BackupDownloadEmitter(
                this,
                backupUrl,
                downloadFile,
                connectionCount,
                url,
                fileName,
                from
            )
        )
    }

    /**
     * Used both for the first main attempt and for the verify retry, which gives a different url
     * here.
     */
    private fun mainDownloadSingle(
        url: String,
        downloadFile: File,
        backupUrl: String,
        fileName: String,
        connectionCount: Int,
        from: String
    ): Single<DownloadResult> {
        DownloadLogger.logInfo("从主服务器下载文件 @$url $fileName")
        DownloadLogger.logEvent("主服务器下载开始_$from", url)
        return Single.create(
            MainDownloadEmitter(
                this,
                url,
                downloadFile,
                connectionCount,
                from,
                fileName,
                backupUrl
            )
        )
    }

    private fun retryDownloadSingle(
        backupUrl: String,
        downloadFile: File,
        retryUrl: String,
        fileName: String,
        connectionCount: Int,
        from: String
    ): Single<DownloadResult> {
        DownloadLogger.logInfo("重试下载文件 @$retryUrl, @$backupUrl $fileName")
        DownloadLogger.logEvent("重试下载文件开始_$from", retryUrl)
        // Same path as a normal main download, apart from the extra log and event lines.
        return mainDownloadSingle(retryUrl, downloadFile, backupUrl, fileName, connectionCount, from)
    }

    /**
     * Holds the request parameters, which MainTaskListener reads through owner when the task ends.
     */
    class MainDownloadEmitter(
        val downloader: SingleDownloader,
        val url: String,
        val downloadFile: File,
        private val connectionCount: Int,
        val from: String,
        val fileName: String,
        val backupUrl: String
    ) : SingleOnSubscribe<DownloadResult> {
        override fun subscribe(emitter: SingleEmitter<DownloadResult>) {
            // The task writes into the target's parent directory; a target without a parent throws
            // here, and Single.create routes that to onError, which ends in DownloadErrorHandler.
            val builder = DownloadTask.Builder(
                this.url,
                downloadFile.parentFile!!
            )
            // Downloads under the main temp name, not the final name; DownloadResultHandler copies
            // it into place later.
            builder.setFilename(downloader.getMainTempFile(downloadFile).name)
            builder.c(connectionCount)
            val task = builder.build()
            // Nothing calls emitter here; the Single completes only when MainTaskListener.taskEnd
            // calls onSuccess.
            downloader.unifiedListenerManager.b(task, MainTaskListener(this, emitter))
        }
    }

    /**
     * Maps each task end to exactly one emitter.onSuccess call; errors are carried inside
     * DownloadResult and never passed to onError.
     */
    class MainTaskListener(
        private val owner: MainDownloadEmitter,
        private val emitter: SingleEmitter<DownloadResult>
    ) : DownloadListener1() {
        override fun connected(
            task: DownloadTask,
            blockIndex: Int,
            contentLength: Long,
            blockLength: Long
        ) {
            // Keep the total length, checked again when the task ends
            task.addTag(0, blockLength)
        }

        /**
         * Progress reaches the global listeners only when no backup url was given.
         */
        override fun progress(
            task: DownloadTask,
            currentOffset: Long,
            totalLength: Long
        ) {
            if (owner.backupUrl.isEmpty()) {
                // Whole-number percent: 512 of 2048 bytes gives 25; an unknown or zero total gives
                // 0 so nothing is divided by zero.
                val percent = if (totalLength > 0) {
                    (currentOffset * 100 / totalLength).toInt()
                } else {
                    0
                }
                GlobalDownloadListenerManager.instance.onFileProgress(owner.url, percent)
            }
        }

        /**
         * Resume retries are ignored; only taskEnd decides the result.
         */
        override fun retry(
            task: DownloadTask,
            resumeFailedCause: ResumeFailedCause
        ) {
        }

        /**
         * Decides between success, the special-case success described below and a typed failure,
         * depending on endCause and the MD5 check.
         */
        override fun taskEnd(
            task: DownloadTask,
            endCause: EndCause,
            realCause: Exception?,
            model: Listener1Assist.Listener1Model
        ) {
            // Only completed tasks are considered for MD5 verification.
            if (endCause == EndCause.COMPLETED) {
                DownloadLogger.logEvent("主服务器下载成功_" + owner.from, owner.url)
                val downloadFile = owner.downloader.getMainTempFile(owner.downloadFile)
                // Hashes the temp file the task wrote, before it is copied to the target.
                val downloadPostFixMd5 = com.zaldadex.workout.downloader.util.Md5Utils.getFileMd5(downloadFile)
                val msg = "headerMd5[" + task.p() + "], downloadMd5[" + downloadPostFixMd5 + "]"
                // Only urls under one fixed resource prefix are verified, by comparing the file's
                // MD5 with the value from task.p(); other urls count as successful as soon as they
                // complete.
                val result = if (owner.url.contains("https://resource.example/tts")) {
                    if (downloadPostFixMd5 == task.p()) {
                        DownloadLogger.logDebug("下载文件md5校验成功 ${owner.url} ${owner.fileName}")
                        DownloadResult(
                            true,
                            owner.url,
                            task,
                            null,
                            "main",
                            fileName = owner.fileName
                        )
                    } else {
                        DownloadLogger.logWarning("下载文件md5校验失败 ${owner.url} ${owner.fileName} $msg")
                        // On mismatch the temp file is deleted so the bad bytes are not kept, and
                        // the RxVerifyException result triggers the single retry in
                        // downloadSingle.
                        task.file?.delete()
                        DownloadResult(
                            false,
                            owner.url,
                            task,
                            RxVerifyException(msg),
                            "main",
                            fileName = owner.fileName
                        )
                    }
                } else {
                    // Completed task outside the verified prefix.
                    DownloadResult(
                        true,
                        owner.url,
                        task,
                        null,
                        "main",
                        fileName = owner.fileName
                    )

                }
                emitter.onSuccess(result)
            } else {
                // Tag 0 is set in connected; if connected never ran it is absent and the `is Long`
                // test fails, so the result is an ordinary failure.
                var downSize = task.getTag(0)
                val exceptionMsg = realCause?.message
                // The whole file is already on disk even though the task reported this error
                if (downSize is Long
                    && exceptionMsg != null
                    && exceptionMsg.contains("The current offset on block-info isn't update correct")
                    && downSize == task.file?.length()
                ) {
                    DownloadLogger.logWarning(owner.url + " 主服务器下载 特殊情况失败，按成功来处理")
                    DownloadLogger.logEvent("主服务器下载成功_" + owner.from, owner.url)
                    emitter.onSuccess(
                        DownloadResult(
                            true,
                            owner.url,
                            task,
                            null,
                            "main",
                            fileName = owner.fileName
                        )
                    )
                } else {
                    // Cancel and same-task-busy are logged only at debug level and not reported;
                    // every other end cause is logged as an event, reported as an exception and
                    // becomes RxFirebaseDownloadException.
                    val downloadException = if (endCause == EndCause.CANCELED) {
                        DownloadLogger.logDebug(
                            "${owner.url} 主服务器下载取消, $endCause, ${realCause?.printStackTrace()}"
                        )
                        RxCancelException()
                    } else if (endCause == EndCause.SAME_TASK_BUSY) {
                        DownloadLogger.logDebug(
                            "${owner.url} 主服务器下载SAME_TASK_BUSY, ${realCause?.printStackTrace()}"
                        )
                        RxSameTaskBusyException()
                    } else {
                        DownloadLogger.logWarning(
                            "${owner.url} 主服务器下载失败, $endCause, ${realCause?.printStackTrace()}"
                        )
                        DownloadLogger.logEvent("主服务器下载失败_" + owner.from, owner.url)
                        DownloadLogger.reportException(
                            Exception(
                                "${owner.url} 主服务器下载失败_${owner.from}, $endCause, ${realCause?.message}"
                            )
                        )
                        RxFirebaseDownloadException()
                    }
                    // Failure results leave source unset, unlike the success results above.
                    emitter.onSuccess(
                        DownloadResult(
                            false,
                            owner.url,
                            task,
                            downloadException,
                            fileName = owner.fileName
                        )
                    )
                }

            }
        }

        override fun taskStart(
            task: DownloadTask,
            model: Listener1Assist.Listener1Model
        ) {}
    }

    /**
     * Like MainDownloadEmitter but downloads backupUrl into the backup temp file; url is kept so
     * results and listeners stay keyed by the main url.
     */
    class BackupDownloadEmitter(
        private val downloader: SingleDownloader,
        val backupUrl: String,
        private val downloadFile: File,
        private val connectionCount: Int,
        val url: String,
        val fileName: String,
        val from: String
    ) : SingleOnSubscribe<DownloadResult> {
        override fun subscribe(emitter: SingleEmitter<DownloadResult>) {
            val builder = DownloadTask.Builder(
                backupUrl,
                downloadFile.parentFile!!
            )
            val targetFile = downloader.getBackupTempFile(downloadFile)
            builder.setFilename(targetFile.name)
            builder.c(connectionCount)
            val task = builder.build()
            downloader.unifiedListenerManager.b(task, BackupTaskListener(this, emitter))
        }
    }

    /**
     * Same end handling as MainTaskListener, except that it has no MD5 check and marks its results
     * with source "backup".
     */
    class BackupTaskListener(
        private val owner: BackupDownloadEmitter,
        private val emitter: SingleEmitter<DownloadResult>
    ) : DownloadListener1() {
        override fun connected(
            task: DownloadTask,
            blockIndex: Int,
            contentLength: Long,
            blockLength: Long
        ) {
            // Keep the total length, checked again when the task ends
            task.addTag(0, blockLength)
        }

        /**
         * No progress is reported for backup downloads.
         */
        override fun progress(
            task: DownloadTask,
            currentOffset: Long,
            totalLength: Long
        ) {
        }

        /**
         * A completed backup download is accepted without verification, so it never yields an
         * RxVerifyException and never triggers the retry.
         */
        override fun taskEnd(
            task: DownloadTask,
            endCause: EndCause,
            realCause: Exception?,
            model: Listener1Assist.Listener1Model
        ) {
            if (endCause == EndCause.COMPLETED) {
                DownloadLogger.logEvent("备份服务器下载成功_" + owner.from, owner.backupUrl)
                emitter.onSuccess(
                    DownloadResult(
                        true,
                        owner.url,
                        task,
                        null,
                        "backup",
                        fileName = owner.fileName
                    )
                )
            } else {
                // Same special case as the main listener: the length recorded in connected equals
                // the file's length despite the reported error message.
                var downSize = task.getTag(0)
                val exceptionMsg = realCause?.message
                // The whole file is already on disk even though the task reported this error
                if (downSize is Long
                    && exceptionMsg != null
                    && exceptionMsg.contains("The current offset on block-info isn't update correct")
                    && downSize == task.file?.length()
                ) {
                    DownloadLogger.logWarning(owner.url + " backup服务器下载 特殊情况失败，按成功来处理")
                    DownloadLogger.logEvent("备份服务器下载成功_" + owner.from, owner.backupUrl)
                    emitter.onSuccess(
                        DownloadResult(
                            true,
                            owner.url,
                            task,
                            null,
                            "backup",
                            fileName = owner.fileName
                        )
                    )
                } else {
                    val downloadException = if (endCause == EndCause.CANCELED) {
                        DownloadLogger.logDebug(
                            "${owner.url} backup服务器下载取消, $endCause, ${realCause?.printStackTrace()}"
                        )
                        RxCancelException()
                    } else if (endCause == EndCause.SAME_TASK_BUSY) {
                        DownloadLogger.logDebug(
                            "${owner.url} backup服务器下载SAME_TASK_BUSY, ${realCause?.printStackTrace()}"
                        )
                        RxSameTaskBusyException()
                    } else {
                        DownloadLogger.logWarning(
                            "${owner.url} backup服务器下载失败, $endCause, ${realCause?.printStackTrace()}"
                        )
                        DownloadLogger.logEvent("备份服务器下载失败_" + owner.from, owner.backupUrl)
                        DownloadLogger.reportException(
                            Exception(
                                "${owner.url} backup服务器下载失败_${owner.from}, $endCause, ${realCause?.message}"
                            )
                        )
                        // The end cause's name is carried in the exception for the caller.
                        RxBackupDownloadException(endCause.name)
                    }
                    emitter.onSuccess(
                        DownloadResult(
                            false,
                            owner.url,
                            task,
                            downloadException,
                            fileName = owner.fileName
                        )
                    )
                }

            }
        }

        override fun retry(
            task: DownloadTask,
            resumeFailedCause: ResumeFailedCause
        ) {
        }

        override fun taskStart(
            task: DownloadTask,
            model: Listener1Assist.Listener1Model
        ) {}
    }

    /**
     * Decides the source with three checks in order: file already present, then network, then the
     * backup switch; the first match wins.
     */
    class ExistCheckEmitter(
        private val downloadFile: File,
        private val url: String
    ) : SingleOnSubscribe<String> {
        /**
         * Always emits exactly one value and never an error unless one of the called utilities
         * throws.
         */
        override fun subscribe(emitter: SingleEmitter<String>) {
            // An existing target skips the network checks entirely, so it succeeds even offline.
            if (DownloadUtils.isFileExists(downloadFile)) {
                emitter.onSuccess("Exist")
            } else {
                val isNetworkConnected = com.zaldadex.workout.commonutils.util.NetworkUtils.isNetworkConnected(
                    com.zaldadex.workout.commonutils.util.AppContext.getContext())
                if (!isNetworkConnected) {
                    emitter.onSuccess("no_net")
                } else {
                    // The backup server is chosen before the main one is ever tried; a failed main
                    // download does not fall back to the backup here.
                    if (BackupServerSwitch.shouldUseBackupServer()) {
                        emitter.onSuccess("download_from_backup_server")
                    } else {
                        // Emits the url itself as the signal for a main-server download.
                        emitter.onSuccess(url)
                    }
                }
            }
        }
    }

    /**
     * Runs on mExecutorService for every result and does one of two things: it moves a successful
     * download into place, or it reports a verification failure.
     */
    class DownloadResultHandler(
        private val downloadFile: File
    ): Consumer<DownloadResult> {
        /**
         * An "Exist" result has no downloadTask and the target already exists, so nothing is
         * copied for it.
         */
        override fun accept(t: DownloadResult) {
            if (!DownloadUtils.isFileExists(downloadFile)
                && t.isSuccess
                && t.downloadTask != null
            ) {
                // copyTo with overwrite set replaces any file that appeared at the target in the
                // meantime; the temp file stays where it is.
                try {
                    t.downloadTask!!.file!!.copyTo(downloadFile, true)
                } catch (e: FileAlreadyExistsException) {
                    e.printStackTrace()
                }

                // After a copy the method stops; the verification-report branch applies only to
                // failed results.
                return
            } else if (!t.isSuccess && t.exception is RxVerifyException) {
                val msg = "audio[${t.fileName}], ${t.exception?.message}, url[${t.url}]"
                DownloadLogger.logDebug("上报校验错误：$msg")
                DownloadLogger.logEvent("audio_md5_error", msg)
                VerifyErrorReporter.report(msg)
            }
        }
    }

    /**
     * Handles only errors thrown inside the chain, such as a missing parent directory, since
     * download outcomes themselves arrive as DownloadResult values; it reports the url with an
     * empty file name.
     */
    class DownloadErrorHandler(
        private val url: String
    ): Consumer<Throwable> {
        /**
         * Tells global listeners the download finished with the throwable's message as the error.
         */
        override fun accept(t: Throwable) {
            DownloadLogger.logError("下载出错了 @\$$url", t)
            GlobalDownloadListenerManager.instance.onFileFinished(url, "", t.message)
        }
    }

    /**
     * Final subscriber in download(): it turns the result into a global success or finished
     * callback.
     */
    class DownloadSuccessLogger(
        private val fileName: String
    ): Consumer<DownloadResult> {
        override fun accept(t: DownloadResult) {
            // Successes notify with the fileName given to download(); a cancelled download gets no
            // callback at all, while every other failure gets onFileFinished.
            if (t.isSuccess) {
                DownloadLogger.logDebug("${t.source}下载成功！@${t.url} ${t.fileName}]")
                GlobalDownloadListenerManager.instance.onFileSuccess(t.url, fileName)
            } else if (t.exception !is RxCancelException) {
                DownloadLogger.logWarning("${t.source}下载失败！@${t.url} ${t.fileName}]")
                GlobalDownloadListenerManager.instance.onFileFinished(
                    t.url, t.fileName, t.exception?.message
                )
            }
        }

    }

    /**
     * Holds the pool size and the lazily created singleton; the constructor is private, so
     * getInstance is the only way to get a downloader.
     */
    companion object {
        /**
         * Fixed size of mExecutorService; at most five results are handled at the same time.
         */
        private const val MAX_THREAD_COUNT = 5

        /**
         * Created on the first getInstance call; Kotlin's default lazy is synchronized, so only
         * one instance is ever built.
         */
        private val instance by lazy {
            SingleDownloader()
        }

        fun getInstance() = instance
    }
}
