/*
 * Shows a bottom sheet that either offers Google or Facebook sign-in or, when a user is already
 * signed in, shows their name, photo, email and provider with a logout option. The layout is
 * inflated from the init block through the overridden setContentView. That override picks one of
 * two panels by the login state at that moment, so a later change needs a new dialog to show.
 * Sign-in results and logouts are not returned to the caller but posted on the default EventBus as
 * LoginEvent and LogoutEvent.
 */
package com.zaldadex.workout.loginui

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.lg.LoginSp
import app.login.AuthHelpersKt
import app.login.LoginCallback as LoginListener
import app.login.LoginManager2
import app.login.Provider as LoginType
import com.bumptech.glide.Glide
import com.zaldadex.workout.commonutils.view.setClickListener
import account.LoginEvent
import account.LogoutEvent
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.auth.FirebaseUser
import de.hdodenhof.circleimageview.CircleImageView
import com.cytevex.widget.MessageDialog
import fat.burnning.plank.fitness.loseweight.R
import logging.Logger
import org.greenrobot.eventbus.EventBus

/**
 * The Activity is kept to be passed to the sign-in flow.
 */
class LoginUIDialog(private val mActivity: Activity) :
    BottomSheetDialog(mActivity, R.style.PickerBottomSheetDialog) {

    init {
        // Runs the overridden setContentView below, so the panel shown depends on whether a user
        // is logged in when the dialog is constructed.
        setContentView(R.layout.layout_login_dialog)
    }

    private fun startLogin(type: LoginType) {
        // The sheet closes first, and a fresh LoginResultListener is handed to sign-in, so the
        // outcome surfaces only as an EventBus post.
        dismiss()
        LoginManager2.INSTANCE.signIn(mActivity, type, LoginResultListener())
    }

    private fun showLogoutConfirm() {
        dismiss()
        val context = context
        MessageDialog(context).run {
            setMessage(context.getString(R.string.login_out_sure))
            setPositiveButton(context.getString(R.string.action_ok)) { _, _ ->
                LoginManager2.INSTANCE.signOut(context)
                // Posted only after signOut has been called, so subscribers handling LogoutEvent
                // act after the sign-out request.
                EventBus.getDefault().post(LogoutEvent())
            }
            // Cancel has no listener, so choosing it signs nothing out.
            setNegativeButton(context.getString(R.string.action_cancel), null)
            show()
        }
    }

    override fun setContentView(@LayoutRes layoutResId: Int) {
        super.setContentView(layoutResId)
        if (AuthHelpersKt.isLoggedIn()) {
            findViewById<ConstraintLayout>(R.id.ly_login)!!.visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.ly_logout)!!.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_close_logout)!!
                .setOnClickListener { dismiss() }
            findViewById<TextView>(R.id.tv_account)!!.text = AuthHelpersKt.getUserName("")
            Glide.with(context)
                .load(LoginSp.getUserPhoto())
                .placeholder(R.drawable.icon_user_default)
                .dontAnimate()
                .centerCrop()
                .into(findViewById<CircleImageView>(R.id.iv_account_logout)!!)
            // A null or empty email hides the subtitle row rather than showing a blank line.
            val email: String? = AuthHelpersKt.getUserEmail("")
            if (email.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_sub_title)!!.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_sub_title)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_sub_title)!!.text = email
            }
            findViewById<TextView>(R.id.tv_logout)!!.setClickListener {
                showLogoutConfirm()
            }
            findViewById<TextView>(R.id.tv_cancel)!!.setClickListener {
                dismiss()
            }
            // Any login type other than FACEBOOK, including GOOGLE, gets the Google badge.
            if (AuthHelpersKt.getLoginType() == LoginType.FACEBOOK) {
                findViewById<ImageView>(R.id.iv_type)!!
                    .setImageResource(R.drawable.icon_login_facebook_r)
            } else {
                findViewById<ImageView>(R.id.iv_type)!!
                    .setImageResource(R.drawable.icon_login_google_r)
            }
        } else {
            findViewById<ConstraintLayout>(R.id.ly_login)!!.visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.ly_logout)!!.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_close)!!
                .setOnClickListener { dismiss() }
            findViewById<View>(R.id.bg_google)!!.setClickListener {
                startLogin(LoginType.GOOGLE)
            }
            findViewById<View>(R.id.bg_facebook)!!.setClickListener {
                startLogin(LoginType.FACEBOOK)
            }
        }
    }


    /**
     * Only success and error post a LoginEvent; a cancelled sign-in is just logged, so subscribers
     * receive nothing for it.
     */
    private class LoginResultListener : LoginListener {
        override fun onError(e: Exception) {
            // Failures carry false and the exception, while success below posts a LoginEvent built
            // with its default arguments.
            EventBus.getDefault().post(LoginEvent(false, e))
        }

        override fun onSuccess(currentUser: FirebaseUser) {
            EventBus.getDefault().post(LoginEvent())
        }

        override fun onCancel() {
            Logger.print("login cancel")
        }

    }

}
