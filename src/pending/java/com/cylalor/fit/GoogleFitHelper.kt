/*
 * Connects the app to Google Fit by checking whether the fitness permissions are already granted
 * and asking for them when they are not, and disconnects by calling r() on a sign-in client built
 * with default options. Every outcome becomes an integer status: 0 connected, 1 connect refused, 2
 * disconnected, 3 disconnect failed. connect() either posts 0 at once or starts a permission
 * request with request code 3, and the host Activity must pass that answer back through
 * onActivityResult(). postResult() applies side effects through showResult() and then publishes
 * the code to one companion-level LiveData that all helper instances share.
 */
package com.cylalor.fit

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LiveData
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.obrobex.firebase_analytics.EventLogger

/**
 * Google Fit 连接和断开功能
 *
 */
class GoogleFitHelper(private val activity: Activity) {
    companion object {
        /**
         * Only read inside showResult(), where it decides whether each outcome also shows a toast.
         */
        private var showToast = true

        /**
         * Kept in the companion so every GoogleFitHelper instance writes to the same stream, and
         * observers get it as read-only LiveData through observeFitStatus().
         */
        private val fitStatus = FitStatusLiveData<Int>()

        /**
         * Built on first use and then reused for the life of the process; it asks for read and
         * write access to N and O and write-only access to S.
         */
        private val defaultFitnessOptions by lazy {
            FitnessOptions.builder()
                .addDataType(DataType.N, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.N, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.O, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.O, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.S, FitnessOptions.ACCESS_WRITE)
                .build()
        }

        fun observeFitStatus(): LiveData<Int> {
            return fitStatus
        }

        /**
         * Any exception from the account lookup or permission check is logged with code 520 and
         * counted as "no permission", so connect() asks for permissions instead of throwing.
         */
        private fun queryPermissions(context: Context, options: FitnessOptions): Boolean {
            try {
                return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), options)
            } catch (e: Exception) {
                e.printStackTrace()
                EventLogger.logEvent(context, "Google Fit", "同步-登录失败 520 " + e)
            }
            return false
        }

        private fun getDefaultOptions(): FitnessOptions {
            return defaultFitnessOptions
        }

        /**
         * 优先使用已设置的选项，否则使用默认选项
         */
        fun getFitOptions(): FitnessOptions {
            // A non-null FitSession.options wins; the cached default set is used only when it is
            // null.
            return FitSession.options ?: getDefaultOptions()
        }
    }

    fun connect() {
        EventLogger.logEvent(activity, "Google Fit", "开始登陆")
        val build = getFitOptions()
        // Without permissions, the last signed-in account (possibly null) goes to
        // requestPermissions with request code 3, and the status is only posted later from
        // onActivityResult(). With permissions already granted, no dialog is shown and 0 is posted
        // straight away.
        if (!queryPermissions(
                activity,
                build
            )
        ) {
            //无权限
            val fitResultIntent =
                GoogleSignIn.getLastSignedInAccount(activity)
            GoogleSignIn.requestPermissions(
                activity,
                3,
                fitResultIntent,
                build
            )
        } else {
            postResult(0)
        }
    }

    /**
     * 静默断开
     */
    fun silentDisconnect() {
        // Reports 2 at once when there is no signed-in account. Otherwise it waits for the r()
        // task: success gives 2 and failure gives 3. It skips showResult(), so it never shows a
        // toast. An exception while starting the task is logged with code 501, and then no status
        // is published at all.
        try {
            val fitResultIntent =
                GoogleSignIn.getLastSignedInAccount(activity)
            if (fitResultIntent != null) {
                GoogleSignIn.getClient(
                    activity, GoogleSignInOptions.Builder().build()
                ).r()
                    .addOnSuccessListener(object : OnSuccessListener<Void?> {
                        override fun onSuccess(void_: Void?) {
                            handleSilentDisconnect(2)
                            fitStatus.setStatus(2)
                        }
                    }).addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(e: Exception) {
                            handleSilentDisconnect(3)
                            fitStatus.setStatus(3)
                        }
                    })
            } else {
                handleSilentDisconnect(2)
                fitStatus.setStatus(2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            EventLogger.logEvent(activity, "Google Fit", "同步-断开失败 501 " + e)
        }
    }

    /**
     * showResult() runs first, so FitPrefs is already updated when LiveData observers receive the
     * new code.
     */
    private fun postResult(msg: Int) {
        showResult(msg)
        fitStatus.setStatus(msg)
    }

    /**
     * 主动断开
     */

    fun disconnect() {
        // Follows the same account check and r() task as silentDisconnect(), but routes through
        // postResult() so the user sees a toast.
        try {
            val fitResultIntent =
                GoogleSignIn.getLastSignedInAccount(activity)
            if (fitResultIntent != null) {
                GoogleSignIn.getClient(
                    activity, GoogleSignInOptions.Builder().build()
                ).r()
                    .addOnSuccessListener(object : OnSuccessListener<Void?> {
                        override fun onSuccess(void_: Void?) {
                            postResult(2)
                        }
                    }).addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(e: Exception) {
                            postResult(3)
                        }
                    })
            } else {
                postResult(2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            EventLogger.logEvent(activity, "Google Fit", "同步-断开失败 501 " + e)
        }
    }

    /**
     * Request codes other than 3 are ignored, so the host can forward every result here. Any
     * result code except RESULT_OK, including a user backing out, becomes status 1.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        try {
            //connect() 中请求权限时使用的 requestCode
            if (requestCode == 3) {
                if (resultCode == Activity.RESULT_OK) {
                    //授权成功
                    postResult(0)
                } else {
                    //授权失败
                    postResult(1)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps a status code to preference changes, a toast and an analytics event. Codes outside 0 to
     * 3 do nothing. Exceptions are swallowed so a failing toast or preference write cannot escape
     * into the task listeners that call this.
     */
    fun showResult(isConnected: Int) {
        try {
            when (isConnected) {
                0 -> {
                    //连接成功
                    FitPrefs.setEnabled(activity, true)
                    FitPrefs.setSynced(activity, true)
                    if (showToast) {
                        Toast.makeText(
                            activity.applicationContext,
                            activity.getString(R.string.connect_to_google_fit_successfully),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Runs after both flags are set to true, so the sync starts with the
                    // connection already recorded as enabled.
                    FitSession.sync(activity)
                    EventLogger.logEvent(activity, "Google Fit", "登陆成功")
                }
                1 -> {
                    //连接失败
                    if (showToast) {
                        Toast.makeText(
                            activity.applicationContext,
                            activity.getString(R.string.connect_to_google_fit_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    EventLogger.logEvent(activity, "Google Fit", "登陆失败")
                }
                2 -> {
                    //断开成功
                    FitPrefs.setEnabled(activity, false)
                    FitPrefs.setSynced(activity, false)
                    if (showToast) {
                        Toast.makeText(
                            activity.applicationContext,
                            activity.getString(R.string.disconnect_to_google_fit_successfully),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    EventLogger.logEvent(activity, "Google Fit", "断开成功")
                }
                3 -> {
                    //断开失败
                    EventLogger.logEvent(activity, "Google Fit", "断开失败")
                    if (showToast) {
                        Toast.makeText(
                            activity.applicationContext,
                            activity.getString(R.string.disconnect_to_google_fit_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Repeats the preference and logging parts of showResult()'s 2 and 3 branches without any
     * toast. Only code 2 clears the flags; code 3 only logs.
     */
    private fun handleSilentDisconnect(msg: Int) {
        try {
            when (msg) {
                2 -> {
                    FitPrefs.setEnabled(activity, false)
                    FitPrefs.setSynced(activity, false)
                    EventLogger.logEvent(activity, "Google Fit", "静默断开成功")
                }
                3 -> {
                    EventLogger.logEvent(activity, "Google Fit", "静默断开失败")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
