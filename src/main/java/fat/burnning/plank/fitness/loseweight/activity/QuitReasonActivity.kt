package fat.burnning.plank.fitness.loseweight.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import analytics.EventTracker
import base.BaseActivity
import event.FinishEvent
import fat.burnning.plank.fitness.loseweight.R
import org.greenrobot.eventbus.EventBus

/**
 * Asked when the user leaves a running workout: Continue (or back) returns RESULT_OK and the workout resumes; a
 * reason (or Quit) is logged and ends the workout, keeping the day's progress.
 */
class QuitReasonActivity : BaseActivity(), View.OnClickListener {
    private var workoutId = -1L
    private var actionId = -1

    override fun getLayoutId(): Int = R.layout.activity_quit_reason

    override fun getPageName(): String = "QuitReasonActivity"

    override fun initViews() {
        workoutId = intent.getLongExtra(EXTRA_WORKOUT_ID, -1L)
        actionId = intent.getIntExtra(EXTRA_ACTION_ID, -1)
    }

    override fun initListeners() {
        for (id in intArrayOf(R.id.btn_continue, R.id.btn_quit, R.id.tv_reason_1, R.id.tv_reason_2, R.id.tv_reason_3)) {
            findViewById<View>(id)?.setOnClickListener(this)
        }
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_continue -> onBackPressed()
            R.id.tv_reason_1 -> quit(getString(R.string.wp_quit_reason_1))
            R.id.tv_reason_2 -> quit(getString(R.string.wp_quit_reason_2))
            R.id.tv_reason_3 -> quit(getString(R.string.wp_quit_reason_3))
            else -> quit("")
        }
    }

    private fun quit(reason: String) {
        EventTracker.logEvent(this, "退出原因", "$workoutId-$actionId:$reason")
        setResult(Activity.RESULT_CANCELED)
        EventBus.getDefault().post(FinishEvent())
        finish()
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        const val EXTRA_WORKOUT_ID = "workout_id"
        const val EXTRA_ACTION_ID = "action_id"

        fun start(activity: Activity?, workoutId: Long, actionId: Int, requestCode: Int) {
            startForResult(activity, workoutId, actionId, requestCode)
        }

        fun startForResult(activity: Activity?, workoutId: Long, actionId: Int, requestCode: Int) {
            if (activity == null) return
            val intent = Intent(activity, QuitReasonActivity::class.java)
            intent.putExtra(EXTRA_WORKOUT_ID, workoutId)
            intent.putExtra(EXTRA_ACTION_ID, actionId)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
