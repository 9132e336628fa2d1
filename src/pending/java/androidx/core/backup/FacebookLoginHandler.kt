/*
 * Runs a Facebook login through the Facebook SDK's LoginManager within the base handler flow.
 * startLogin registers a callback on this handler's CallbackManager and requests the email and
 * public_profile read permissions. The login result reaches that CallbackManager only when the
 * host passes activity results to onActivityResult2 on this same instance.
 */
package androidx.core.backup

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

class FacebookLoginHandler : BaseLoginHandler() {

    private val readPermissions = listOf("email", "public_profile")

    /**
     * Created on first use and then reused, so the instance registered in startLogin is the one
     * that later receives activity results.
     */
    private val callbackManager: CallbackManager by lazy {
        CallbackManager.Factory.create()
    }

    override fun getLoginType(): LoginType {
        return LoginType.FACEBOOK
    }

    override fun startLogin(
        activity: Activity,
        listener: LoginListener?
    ) {
        super.startLogin(activity, listener)
        // Registration happens after super.startLogin, and getActivity() is read only after that
        // call has returned.
        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, object :
        FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {}

            override fun onCancel() {}

            override fun onError(error: FacebookException) {}

        })
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(getActivity(), readPermissions)
    }

    override fun logOut2(context: Context) {
        com.facebook.login.LoginManager.getInstance().logOut()
    }

    override fun onActivityResult2(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
