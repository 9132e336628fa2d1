/*
 * Runs one login at a time through a Facebook or Google handler, and holds the caller's listener
 * and a progress dialog as shared state. login starts the handler with the internal callback,
 * which forwards each outcome to the caller, logs analytics and then calls resetState. The host
 * must route activity results to onActivityResult so the current handler can finish. logout ends
 * each linked provider session and then the Firebase session.
 */
package androidx.core.backup

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import com.google.firebase.auth.FirebaseUser

object LoginManager {
    private var loginListener: LoginListener? = null
    private var progressDialog: ProgressDialog? = null
    private var currentHandler: BaseLoginHandler? = null

    /**
     * Given to every handler. Each branch notifies the caller before resetState, because
     * resetState clears loginListener.
     */
    private val loginCallback: androidx.core.backup.LoginListener =
        object : androidx.core.backup.LoginListener {
            override fun onSuccess() {
                loginListener?.onSuccess()
                resetState()
            }

            override fun onFailure(e: Exception) {
                loginListener?.onFailure(e)
                // Only a LoginException is logged, with its class and message. Other exceptions
                // still reach the listener.
                if (e is LoginException) {
                    logEvent("login_error", "${e.javaClass.toString()} ${e.message}")
                }
                resetState()
            }

            override fun onUserLogin(user: FirebaseUser) {
                loginListener?.onUserLogin(user)
                com.obrobex.firebase_analytics.AnalyticsHelper.logEvent(
                    currentHandler?.getActivity(),
                    "login_success",
                    ""
                )
                resetState()
            }
        }

    fun login(
        activity: Activity,
        type: LoginType,
        listener: androidx.core.backup.LoginListener?
    ) {
        // The listener is stored before startLogin runs, so a callback fired during startLogin
        // already reaches the caller.
        this.loginListener = listener
        currentHandler = createHandler(type)
        currentHandler?.startLogin(activity, loginCallback)
        logEvent("login_start", "")
        // For the Google path the dialog is shown directly on the calling thread. Other types
        // schedule it through the handler's runOnUi.
        if (type == LoginType.GOOGLE) {
            showProgressDialog()
        } else {
            currentHandler?.runOnUi {
                showProgressDialog()
            }
        }
    }

    /**
     * Any type other than FACEBOOK gets a Google handler.
     */
    private fun createHandler(type: LoginType): BaseLoginHandler {
        return if (type == LoginType.FACEBOOK) {
            FacebookLoginHandler()
        } else {
            GoogleLoginHandler()
        }
    }

    /**
     * currentHandler is kept here, so onActivityResult and logEvent can still reach the last
     * handler after a login finishes.
     */
    private fun resetState() {
        dismissProgressDialog()
        loginListener = null
        currentHandler?.logOut2Handler()
    }

    /**
     * A fresh handler is built for each linked provider id (google.com or facebook.com) to end
     * that SDK session before Firebase signs out. Providers with other ids are skipped.
     */
    fun logout(context: Context) {
        val user = FirebaseHelper.auth().currentUser
        user?.providerData?.forEach {
            if (it?.providerId == "google.com") {
                val handler = createHandler(LoginType.GOOGLE)
                handler.logOut2(context)
            }
            if (it?.providerId == "facebook.com") {
                val handler = createHandler(LoginType.FACEBOOK)
                handler.logOut2(context)
            }
        }
        FirebaseHelper.auth().signOut()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        currentHandler?.onActivityResult2(requestCode, resultCode, data)
    }

    fun logEvent(event: String, params: String) {
        com.obrobex.firebase_analytics.AnalyticsHelper.logEvent(
            currentHandler?.getActivity(),
            event, "${currentHandler?.getLoginType()}, $params"
        )
    }

    /**
     * The reference is cleared only when the dialog was showing. A failed dismiss is printed and
     * ignored.
     */
    private fun dismissProgressDialog() {
        try {
            if (progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
                progressDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Nothing is shown when the handler has no activity. Any earlier dialog is dismissed first, so
     * only one dialog stays referenced.
     */
    private fun showProgressDialog() {
        val activity = currentHandler?.getActivity()
        if (activity != null) {
            dismissProgressDialog()
            progressDialog =
                ProgressDialog.show(activity, null, activity.getString(R.string.loading))?.apply {
                    setCancelable(true)
                }
        }
    }
}
