/*
 * Screen that shows a fixed list of string resources, one inflated row each, stacked in a single
 * layout. initData relies on initViews having already looked up contentLayout; if it is still
 * null, the safe call skips every row.
 */
package fat.burnning.plank.fitness.loseweight.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import base.BaseActivity
import fat.burnning.plank.fitness.loseweight.R

class MutliLanguageActivity : BaseActivity() {
    override fun initListeners() {
    }

    override fun initViews() {
        contentLayout = findViewById<View>(R.id.content) as LinearLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mutli_language
    }

    override fun getPageName(): String {
        return "设置中健康数据页面"
    }

    /**
     * Resolves each ID with getString, so rows show text in the current locale.
     */
    override fun initData() {
        var listItem = listOf(
            R.string.tts_best_record,
            R.string.tts_last_record,
            R.string.tts_week_record,
            R.string.tts_you_can_do,
            R.string.set_duration_on_my_own,
            R.string.plank_feel_too_hard,
            R.string.hour,
            R.string.go,
            R.string.duration_varies_by_exercise,
            R.string.congratulations,
            R.string.why_give_up,
            R.string.v_half_time,
            R.string.tip_give_up_no_ask,
            R.string.set_duration_tip,
            R.string.minutes_1,
            R.string.minute,
            R.string.give_up_feedback_1
        )
        for (stringId in listItem) {
            // With a null parent, the layout attributes on the row's root are ignored, and addView
            // applies default parameters.
            var item = LayoutInflater.from(this).inflate(R.layout.item_muti_language, null)
            // The !! throws if the row layout has no view with ID text.
            item.findViewById<TextView>(R.id.text)!!.text = getString(stringId)
            contentLayout?.addView(item)

        }
    }

    /**
     * Stays null until initViews assigns it.
     */
    private var contentLayout: LinearLayout? = null
}
