/*
 * Uploads pending notification data to a push backend by HTTP POST, tied to a Firebase instance-ID
 * token. refreshToken is the entry point. It checks a remote config flag, or FcmStore's forced
 * switch, then either uses the token stored in AppSettings or asks Firebase for one, and the
 * listener saves the new token through FcmStore before sending. doRequest runs on a new thread and
 * sends only when FcmStore reports new, non-empty pending messages and a network is available. It
 * serializes the messages to JSON with Gson and marks them sent in FcmStore only when sendPost
 * reports success. sendPost wraps the token, app version and data into a form-encoded body.
 */
package com.android.utils.reminder.fcm

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.obrobex.baseadlib.config.ConfigUtils
import com.obrobex.firebase_analytics.EventLogger
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

object FCMSender {

    /**
     * Cached value of the fcm_on config flag. The value -1 means it has not been read yet, so the
     * config is read only once per process and later changes are not picked up.
     */
    private var fcmOnCache = -1

    /**
     * Backend host name placed into the notice URL. It can be read from outside but is set only
     * within this object.
     */
    var host: String = "push.app-backend.example"
        private set

    /**
     * Returns at once and does the work on a new thread. Each early return leaves the pending
     * messages in FcmStore untouched, so a later call can send them again.
     */
    private fun doRequest(context: Context, token: String) {
        thread {
            try {
                val fcmStore = FcmStore
                if (!fcmStore.hasNewData) {
                    Log.e("fcm", "has no new Data")
                    return@thread
                }
                val data = fcmStore.pendingMessages
                if (data.isEmpty()) {
                    return@thread
                }
                Log.e("fcm", "has new available Data")
                if (!isNetworkAvailable(context)) {
                    return@thread
                }

                EventLogger.logEvent(context, "FCM request send", "")
                val notificationData = Gson().toJson(data)
                // All pending messages go out as one JSON string in the data form field.
                val result = sendPost(context, token, notificationData, "https://${host}/gapi/notice/")
                if (result == "success") {
                    Log.e("fcm", "send url success")
                    EventLogger.logEvent(context, "FCM success", result)
                    // Only an exact "success" from sendPost marks the data as sent. An empty
                    // string (non-200 reply), exception text or any other body is logged as an
                    // error, and the data stays pending.
                    fcmStore.markSent(token, notificationData)
                } else {
                    EventLogger.logEvent(context, "FCM error", result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    private fun getVersionCode(context: Context): Int {
        // Stays -1 if the package lookup fails, so the server then receives v=-1.
        var versionCode = -1
        try {
            val packageManager = (context.applicationContext ?: context).packageManager

            // ---get the package info---
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }

    private fun getVersionName(context: Context): String {
        // Stays empty if the lookup fails, which gives an empty version field.
        var versionName = ""
        try {
            val packageManager = (context.applicationContext ?: context).packageManager

            // ---get the package info---
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionName
    }

    private fun getConnectivityManager(context: Context): ConnectivityManager? {
        return context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    /**
     * Builds the form body by plain concatenation. For example, token abc, version code 12 and
     * name 1.2 give token=abc&v=12&version=1.2&data= followed by the JSON.
     */
    private fun buildPostData(context: Context, token: String, data: String): String {
        val sb = StringBuilder()
        sb.append("token=")
        sb.append(token)
        sb.append("&v=")
        sb.append(getVersionCode(context))
        sb.append("&version=")
        sb.append(getVersionName(context))
        sb.append("&data=")
        sb.append(data)

        // A stored bad token is sent alongside the current one, but only when it is set and
        // differs from the token being sent.
        val badToken = AppSettings.settings.badToken
        if (badToken.isNotEmpty() && badToken != token) {
            sb.append("&badtoken=")
            sb.append(badToken)
        }
        Log.e("fcm post data", sb.toString())
        return sb.toString()
    }

    private fun isNetworkAvailable(c: Context): Boolean {
        val manager =
            getConnectivityManager(c)
        val info = manager?.activeNetworkInfo
        // A missing ConnectivityManager or no active network both count as offline.
        return info?.isAvailable ?: false
    }

    private fun isFcmEnabled(context: Context): Boolean {
        // The forced switch in FcmStore bypasses the remote flag entirely.
        if (FcmStore.isForced) {
            return true
        }
        if (fcmOnCache == -1) {
            // Defaults to 0, so sending stays disabled unless the config sets fcm_on to 1.
            fcmOnCache = ConfigUtils.getInt(context, "fcm_on", 0)
        }
        return fcmOnCache == 1
    }

    // forced skips the check for an empty token or data
    internal fun sendPost(context: Context, token: String, data: String, url: String, forced: Boolean = false): String {
        // Returns a message string rather than throwing, so callers treat it like any other result
        // that is not a success.
        if (!forced && (TextUtils.isEmpty(token) || TextUtils.isEmpty(data))) {
            return "Params is not right!"
        }
        var out: OutputStream? = null
        var isr: InputStreamReader? = null
        var con: HttpURLConnection? = null
        try {
            val realUrl = URL(url)
            con = realUrl.openConnection() as HttpURLConnection
            con!!.doOutput = true //POST
            con.doInput = true
            // Ten-second connect and read timeouts. When one expires, the exception is handled by
            // the catch below.
            con.connectTimeout = 10000
            con.readTimeout = 10000
            con.requestMethod = "POST"

            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            con.setRequestProperty("Charset", "utf-8")

            val postData = buildPostData(context, token, data)
            out = con.outputStream
            out!!.write(postData.toByteArray())
            // Any status other than 200 returns an empty string without reading the body.
            if (HttpURLConnection.HTTP_OK != con.responseCode) {
                return ""
            }
            isr = InputStreamReader(con.inputStream)

            val buffSize = 8192
            val buffer = CharArray(buffSize)
            val sb = StringBuilder()
            var offset: Int
            while (isr.read(buffer).also { offset = it } != -1) {
                sb.append(buffer, 0, offset)
            }
            val rtnData = sb.toString()
            Log.e("fcm", rtnData)

            // The body only has to contain success somewhere. A reply such as {"status":"success"}
            // maps to the plain string success that doRequest checks for.
            return if(rtnData.contains("success")) {
                "success"
            }else {
                rtnData
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // A failure returns the exception class name, a colon and its message, which doRequest
            // then logs as an error.
            val rtnData = e.javaClass.name + ":" + e.message
            EventLogger.logEvent(context, "FCM reqest send error", e.javaClass.toString() + " " + e.message)
            return rtnData
        } finally {
            // Cleanup errors are only printed, so they never replace the value already being
            // returned.
            try {
                out?.flush()
                out?.close()
                isr?.close()
                con?.disconnect()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }

        }
    }

    fun refreshToken(context: Context?) {
        // A null context or a disabled flag ends the call without any network or Firebase work.
        context ?: return
        if (!isFcmEnabled(context)) return

        val token = AppSettings.settings.token
        // With no stored token, the send waits for Firebase to issue one. Otherwise it goes out at
        // once with the stored token.
        if (token.isEmpty()) {
            val fcm = FirebaseInstanceId.getInstance()
            fcm.instanceId.addOnCompleteListener(TokenResultListener(context))
        } else {
            doRequest(context, token)
        }
    }

    /**
     * Completion callback for the Firebase instance-ID request. A failed task or an empty token
     * stops here. Otherwise the token is saved through FcmStore before doRequest sends the pending
     * data with it.
     */
    class TokenResultListener(private val context: Context) : OnCompleteListener<InstanceIdResult> {
        override fun onComplete(task: Task<InstanceIdResult>) {
            if (!task.isSuccessful) {
                Log.w("fcm", "getInstanceId failed", task.exception)
                return
            }
            // Get new Instance ID token
            val token = task.result?.token

            if (token.isNullOrEmpty()) {
                return
            }
            val msg = "FCM token is: $token"
            FcmStore.saveToken(token)
            doRequest(context, token)
        }
    }
}
