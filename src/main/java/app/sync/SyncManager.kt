/*
 * Runs account data sync and account data deletion as GlobalScope coroutines and reports the
 * outcome through SyncCallback. Both entry points first check network availability and login
 * state. If either check fails, they write SyncStatus(3) to LoginSp and call onFailure at once.
 * syncUserData then cancels its previous job and any active Firebase Storage transfer of
 * remote_backup.json. It creates the worker by reflection and runs its sync on the IO dispatcher,
 * switching back to Main to deliver the result. The syncJob and deleteJob fields keep only the
 * latest job of each kind, so each new call cancels the one before it.
 */
package app.sync

import com.zaldadex.workout.commonutils.io.NetworkException as NoNetworkException
import analytics.EventTracker
import android.content.Context
import android.os.Looper
import androidx.core.lg.LoginSp
import androidx.core.lg.sync.SyncStatus
import app.login.AuthHelpersKt.getLoginType
import app.login.AuthHelpersKt.isLoggedIn
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.zj.lib.tts.AppContext
import app.util.DeviceUtil
import com.zj.lib.tts.NetworkUtils as NetworkUtil

object SyncManager {
    /**
     * Latest sync coroutine, cancelled and replaced on each syncUserData call that passes the
     * precondition checks.
     */
    private var syncJob: Job? = null
    private var deleteJob: Job? = null


    /**
     * Loads the class by name, requires it to be a SyncBase subclass and calls its no-argument
     * constructor. Any Throwable, such as a missing class, a wrong type, an absent constructor or
     * a constructor failure, is printed and becomes null.
     */
    private fun instantiateWorker(classpath: String): SyncBase? {
        return try {
            // 反射获取类
            val clazz = Class.forName(classpath).asSubclass(SyncBase::class.java)
            // 获取无参构造函数
            val constructor = clazz.getDeclaredConstructor()
            // 创建实例
            constructor.newInstance()
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A thread without a Looper gets null here, so it counts as not main.
     */
    private fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }


    /**
     * Precondition failures call onFailure synchronously on the caller's thread. Otherwise
     * UserDataDeleter runs on IO and the callback fires later on Main.
     */
    fun deleteUserData(context: Context, callback: SyncCallback?) {
        val isNoNet = !NetworkUtil.isNetworkAvailable(context)
        if (isNoNet) {
            LoginSp.setSyncStatus(SyncStatus(3))
            callback?.onFailure(NoNetworkException())
            return
        }

        val isNoLogin = !isLoggedIn()
        if (isNoLogin) {
            LoginSp.setSyncStatus(SyncStatus(3))
            callback?.onFailure(SyncException("can't delete without a login user"))
            return
        }

        // A cancelled earlier delete delivers no callback, because the isActive check below is
        // false for it.
        deleteJob?.cancel()
        deleteJob = GlobalScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                UserDataDeleter().deleteUserData()
            }
            // Only codes 1 and 2 reach the callback. Any other code ends the job with neither
            // onSuccess nor onFailure.
            if (isActive) {
                if (result.code == 1) {
                    SyncLogger.instance.logInfo("delete completed success")
                    callback?.onSuccess()
                } else if (result.code == 2) {
                    val msg = result.message
                    SyncLogger.instance.logInfo("delete completed fail: ${msg}")
                    callback?.onFailure(SyncException(msg))
                }
            }
        }
    }


    fun trackEvent(title: String, detail: String) {
        EventTracker.trackEvent(AppContext.getContext(), title, detail)
    }

    /**
     * Throws SyncException off the main thread before any state change. showStatus decides whether
     * SyncStatus(1) is written here, and it is also passed to the worker's sync.
     */
    fun syncUserData(context: Context, workerClass: Class<out SyncBase>, callback: SyncCallback? = null, showStatus:Boolean = true) {
        if (!isMainThread()) {
            throw SyncException("please call syncUserData in main thread!!")
        }

        val isNoNet = !NetworkUtil.isNetworkAvailable(context)
        if (isNoNet) {
            LoginSp.setSyncStatus(SyncStatus(3))
            callback?.onFailure(NoNetworkException())
            return
        }

        val isNoLogin = !isLoggedIn()
        if (isNoLogin) {
            LoginSp.setSyncStatus(SyncStatus(3))
            callback?.onFailure(SyncException("can't sync without a login user"))
            return
        }

        trackEvent("account_sync_start", "")

        var i: Int
        // The old sync job's result is discarded, so at most one sync reports back.
        syncJob?.cancel()
        // 取消下载 - start
        val firebaseStorage = FirebaseStorage.getInstance().reference
        // Only transfers whose storage file name equals remote_backup.json are cancelled. Other
        // active downloads and uploads keep running.
        val downloadTasks = firebaseStorage.activeDownloadTasks
        i = 0
        while (i < downloadTasks.size) {
            val name = downloadTasks[i].snapshot.storage.name
            if (name.isNotEmpty() && name == "remote_backup.json") {
                downloadTasks[i].cancel()
                SyncLogger.instance.logInfo(">>>>>cancel download task of $name <<<<<")
            }
            i++
        }
        // 取消下载 - end

        // 取消上传 - start
        val firebaseStorage2 = FirebaseStorage.getInstance().reference
        val uploadTasks = firebaseStorage2.activeUploadTasks
        i = 0
        while (i < uploadTasks.size) {
            val name = uploadTasks[i].snapshot.storage.name
            if (name.isNotEmpty() && name == "remote_backup.json") {
                uploadTasks[i].cancel()
                SyncLogger.instance.logInfo(">>>>>cancel upload task of $name <<<<<")
            }
            i++
        }
        // 取消上传 - end

        SyncLogger.instance.logInfo("start sync...")
        if(showStatus)
             LoginSp.setSyncStatus(SyncStatus(1))
        // onStart fires before the worker is created, so a failed instantiation produces onStart
        // followed by onFailure.
        callback?.onStart()

        // Only the class name is passed, so reflection must be able to rebuild the class through
        // an accessible no-argument constructor.
        val syncWorker = instantiateWorker(workerClass.name)
        if (null != syncWorker) {
            syncJob = GlobalScope.launch(Dispatchers.Main) {
                val result = withContext(Dispatchers.IO) {
                    syncWorker.sync(showStatus)
                }
                // Same rule as delete: code 1 succeeds, code 2 fails with the worker's message,
                // and other codes deliver nothing.
                if (isActive) {
                    if (result.code == 1) {
                        SyncLogger.instance.logInfo("sync completed success")
                        // The event detail is the login type, then "->", then the device info
                        // string.
                        trackEvent("account_sync_success", "${getLoginType()}->" + DeviceUtil.getDeviceInfo(context))
                        callback?.onSuccess()
                    } else if (result.code == 2) {
                        val msg = result.message
                        SyncLogger.instance.logInfo("sync completed fail: $msg")
                        trackEvent("account_sync_fail", "$msg")
                        callback?.onFailure(SyncException(msg))
                    }
                }
            }
        } else {
            callback?.onFailure(SyncException("can't get worker instance"))
        }
    }

    /**
     * Results after the checks come from coroutines on Dispatchers.Main. Early failures run on the
     * caller's thread, which for sync is already the main thread.
     */
    interface SyncCallback {
        // 主线程回调
        fun onStart()

        // 主线程回调
        fun onSuccess()

        // 主线程回调
        fun onFailure(e: Exception?)
    }
}
