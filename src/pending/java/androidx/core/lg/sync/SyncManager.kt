/*
 * Runs user-data sync and deletion as coroutines on the main dispatcher, does the work on the IO
 * dispatcher and reports through a SyncDataListener. Both entry points first need a network and a
 * logged-in user. Without either, they record status 3 and fail the listener. A new call cancels
 * the previous job of the same kind. Sync also cancels Firebase Storage transfers of
 * remote_backup.json, then builds its worker by reflection. A cancelled job reports nothing.
 */
package androidx.core.lg.sync

import android.content.Context
import android.os.Looper
import androidx.core.backup.FirebaseHelper
import androidx.core.backup.SyncStatusRepository
import com.zaldadex.workout.commonutils.io.NetworkException
import com.zaldadex.workout.commonutils.utils.BaseInfoHolder
import com.zaldadex.workout.commonutils.utils.NetworkUtils
import com.zaldadex.workout.commonutils.utils.getDebugMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SyncManager {

    /**
     * Early failures are delivered on the caller's thread, and job results on the main dispatcher.
     * Only syncUserData calls onStart.
     */
    interface SyncDataListener {
        fun onStart()
        fun onSuccess()
        fun onFailure(error: Exception)
    }

    fun trackEvent(event: String, params: String) {
        com.obrobex.firebase_analytics.AnalyticsHelper.logEvent(
            BaseInfoHolder.getApp(),
            event,
            params
        )
    }

    /**
     * Calling this off the main thread throws, unlike the other failures, which go to the
     * listener.
     */
    @Throws(SyncException::class)
    fun syncUserData(
        context: Context,
        workerClass: Class<out BaseSyncUserDataWorker>,
        syncDataListener: SyncDataListener? = null,
        forcePush: Boolean = true
    ) {
        if (!(Looper.myLooper() == Looper.getMainLooper())) {
            throw SyncException("please call syncUserData in main thread!!")
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            SyncStatusRepository.updateSyncStatus(
                SyncStatus(
                    3
                )
            )
            if (syncDataListener != null) {
                syncDataListener.onFailure(NetworkException())
            }
            return
        }

        if (FirebaseHelper.isLogin().not()) {
            SyncStatusRepository.updateSyncStatus(
                SyncStatus(
                    3
                )
            )
            if (syncDataListener != null) {
                syncDataListener.onFailure(SyncException("can't sync without a login user"))
            }
            return
        }

        trackEvent("account_sync_start", "")

        // Cancelling the previous job makes its isActive check fail, so a superseded sync never
        // calls its listener.
        syncJob?.cancel()

        // Transfers of remote_backup.json left by an earlier sync are cancelled so they cannot
        // overlap the new one. Transfers of other files keep running.
        FirebaseHelper.storage().activeDownloadTasks.forEach {
            val name = it.snapshot.storage.name
            if (name.isNullOrEmpty().not() && name == "remote_backup.json") {
                it.cancel()
                SyncLogger.logger.log(">>>>>cancel download task of $name <<<<<")
            }
        }

        FirebaseHelper.storage().activeUploadTasks.forEach {
            val name = it.snapshot.storage.name
            if (name.isNullOrEmpty().not() && name == "remote_backup.json") {
                it.cancel()
                SyncLogger.logger.log(">>>>>cancel upload task of $name <<<<<")
            }
        }

        SyncLogger.logger.log("start sync...")

        // Status 1 is recorded only for a forced push. The same flag is also passed to worker.run.
        if (forcePush) {
            SyncStatusRepository.updateSyncStatus(
                SyncStatus(
                    1
                )
            )
        }

        syncDataListener?.onStart()

        // workerClass needs a no-argument constructor. If reflection fails, the listener gets a
        // failure and no job starts.
        createWorker(workerClass.name)?.let { worker ->
            syncJob = GlobalScope.launch(Dispatchers.Main) {
                val syncResult = withContext(Dispatchers.IO) {
                    worker.run(forcePush)
                }
                // Results are dropped here when a newer call cancelled this job while the worker
                // was running.
                if (isActive) {
                    // Only codes 1 and 2 reach the listener, and any other code ends the job
                    // silently. For example, code 2 with the message "timeout" logs "timeout" and
                    // passes SyncException("timeout") to onFailure.
                    when (syncResult.code) {
                        1 -> {
                            SyncLogger.logger.log("sync completed success")
                            trackEvent(
                                "account_sync_success",
                                FirebaseHelper.userId()
                                        + "->"
                                        + context.getDebugMessage()
                            )
                            syncDataListener?.onSuccess()
                        }
                        2 -> {
                            val error = syncResult.message
                            SyncLogger.logger.log("sync completed fail: $error")
                            trackEvent("account_sync_fail", error.toString())
                            syncDataListener?.onFailure(SyncException(error))
                        }
                    }
                }

            }
        } ?: run {
            syncDataListener?.onFailure(SyncException("can't get worker instance"))
        }
    }

    /**
     * Any Throwable, such as a missing class or constructor, is printed and turned into null.
     */
    private fun createWorker(className: String): BaseSyncUserDataWorker? {
        try {
            return Class.forName(className).asSubclass(BaseSyncUserDataWorker::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Runs the same network and login checks and the same cancellation as syncUserData. It has no
     * main-thread check, tracking event, onStart call or status 1.
     */
    fun deleteUserData(
        context: Context,
        syncDataListener: SyncDataListener?
    ) {
        if (NetworkUtils.isNetworkAvailable(context).not()) {
            SyncStatusRepository.updateSyncStatus(
                SyncStatus(
                    3
                )
            )
            syncDataListener?.onFailure(
                NetworkException()
            )
            return
        }

        if (FirebaseHelper.isLogin().not()) {
            SyncStatusRepository.updateSyncStatus(
                SyncStatus(
                    3
                )
            )
            syncDataListener?.onFailure(
                SyncException("can't delete without a login user")
            )
            return
        }

        deleteJob?.cancel()

        deleteJob = GlobalScope.launch(Dispatchers.Main) {
            val success = withContext(Dispatchers.IO) {
                UserDataDeleter().delete()
            }
            // As in syncUserData, a cancelled delete reports nothing, and only codes 1 and 2 reach
            // the listener.
            if (isActive) {
                when (success.code) {
                    1 -> {
                        SyncLogger.logger.log("delete completed success")
                        syncDataListener?.onSuccess()
                    }
                    2 -> {
                        val error = success.message
                        SyncLogger.logger.log("delete completed fail: $error")
                        syncDataListener?.onFailure(
                            SyncException(error)
                        )
                    }
                }
            }
        }
    }

    /**
     * Each field holds the latest job of its kind so that the next call can cancel it.
     */
    private var syncJob: Job? = null
    private var deleteJob: Job? = null

}
