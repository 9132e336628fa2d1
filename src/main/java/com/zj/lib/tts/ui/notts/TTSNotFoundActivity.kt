/*
 * Guides the user through getting text-to-speech working in two steps: step one sends them to the
 * store, and step two opens the TTS settings through TtsManager2. A Step value selects one of six
 * lazily built fragments, and updateStep swaps the fragment container when the step changes. The
 * step moves forward from three sources: the switch button via advanceStep, the public methods
 * that open the store or settings, and the TtsEngineChecker presenter's callbacks, which jump to
 * the matching complete step. Closing goes through exitAnimState, so the activity finishes only
 * after the sheet has slid away.
 */
package com.zj.lib.tts.ui.notts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import fat.burnning.plank.fitness.loseweight.R
import com.zj.lib.tts.TtsManager
import com.zj.lib.tts.TtsManager2
import com.zj.lib.tts.TtsSettings
import ui.notfound.BaseActivity
import ui.notfound.Step1CompleteFragment
import ui.notfound.Step1Fragment
import ui.notfound.Step1WaitingFragment
import ui.notfound.Step2CompleteFragment
import ui.notfound.Step2Fragment
import ui.notfound.Step2WaitingFragment
import ui.notfound.StepFragment
import tts.EngineCheckState
import tts.StepUtils
import tts.TtsEngineChecker
import tts.WindowUtilsKt.noAnim as disableActivityAnimation
import tts.WindowUtilsKt.hideCutout as hideDisplayCutout
import tts.WindowUtilsKt.setFullScreen

class TTSNotFoundActivity : BaseActivity(), TtsEngineChecker.TtsListener {
    /**
     * Lazy, and given this activity twice; as the TtsListener it receives onEngineChecked and
     * onDataChecked below.
     */
    private val presenter by lazy { TtsEngineChecker(this, this) }
    /**
     * The first close request moves this from NONE to DOING while the exit slide runs, and the
     * slide's end sets DONE; onBackPressed finishes only in DONE.
     */
    private var exitAnimState = ExitAnim.EXIT_ANIM_NONE

    companion object

    /**
     * One instance per step, reused whenever a step repeats, so updateStep can compare the target
     * with the current fragment.
     */
    private val step1Fragment by lazy { Step1Fragment() }
    private val step1WaitingFragment by lazy { Step1WaitingFragment() }
    private val step1CompleteFragment by lazy { Step1CompleteFragment() }
    private val step2Fragment by lazy { Step2Fragment() }
    private val step2WaitingFragment by lazy { Step2WaitingFragment() }
    private val step2CompleteFragment by lazy { Step2CompleteFragment() }

    enum class Step {
        STEP1, STEP1_WAITING, STEP1_COMPLETE,
        STEP2, STEP2_WAITING, STEP2_COMPLETE
    }

    /**
     * Setting currentStep alone changes nothing on screen until updateStep maps it to
     * currentFragment and commits.
     */
    private var currentStep = Step.STEP1
    private var currentFragment: StepFragment = step1Fragment

    override fun getLayoutId(): Int {
        return R.layout.activity_tts_not_found
    }

    override fun initData() {
        setFullScreen(this, true)
        hideDisplayCutout(this)
        StepUtils.setup(this)
        // Started before the first updateStep, whose STEP1 branch calls presenter.resume.
        presenter.start()
        updateStep()
        showEnterAnimation()
        setupClickListeners()

        // remember "never show"
        if (TtsSettings.INSTANCE.ntTtsGuideShowCount >= 1) {
            // Reached from the second showing on; the first showing finds a count of 0 and only
            // raises it to 1.
            TtsSettings.INSTANCE.setIgnoreNoTtsGuide(true)
        } else {
            TtsSettings.INSTANCE.setNtGuideShowCount(TtsSettings.INSTANCE.ntTtsGuideShowCount + 1)
        }

        // The manual switch button is shown only when TtsManager allows it.
        if (TtsManager.getInstance().showSwitchButton) {
            findViewById<Button>(R.id.btn_switch)!!.visibility = View.VISIBLE
        } else {
            findViewById<Button>(R.id.btn_switch)!!.visibility = View.GONE
        }
        TtsManager.getInstance().notifyListener("TTSNotFoundActivity", "show")
    }

    private fun setupClickListeners() {
        // Each tap moves exactly one step along advanceStep's order and redraws; for example,
        // STEP1 becomes STEP1_WAITING.
        findViewById<Button>(R.id.btn_switch)!!.setOnClickListener {
            advanceStep()
            updateStep()
        }

        // Routed through onBackPressed so the exit animation plays instead of an immediate finish.
        findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener {
            TtsManager.getInstance().notifyListener("TTSNotFoundActivity", "click close")
            onBackPressed()
        }
    }

    /**
     * STEP2_COMPLETE is the end state: STEP2_WAITING moves to it, and further taps keep the step
     * there.
     */
    private fun advanceStep() {
        currentStep = when (currentStep) {
            Step.STEP1 -> Step.STEP1_WAITING
            Step.STEP1_WAITING -> Step.STEP1_COMPLETE
            Step.STEP1_COMPLETE -> Step.STEP2
            Step.STEP2 -> Step.STEP2_WAITING
            Step.STEP2_WAITING, Step.STEP2_COMPLETE -> Step.STEP2_COMPLETE
        }
    }

    private fun showEnterAnimation() {
        // Fades the backdrop from transparent to black at alpha 127 of 255, about half opacity,
        // over 300 ms.
        val va = ValueAnimator.ofInt(0, 127)
        va.duration = 300
        va.addUpdateListener {
            // A failure in one frame, such as a null view hitting !!, is printed and the animation
            // keeps running.
            try {
                val alpha = it.animatedValue as Int
                val color = Color.argb(alpha, 0, 0, 0)
                findViewById<ConstraintLayout>(R.id.ly_background)!!.setBackgroundColor(color)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        va.start()

        // Placing the sheet one screen height down before it becomes visible keeps it off screen;
        // animating translationY to 0 then slides it up to its layout position.
        findViewById<ConstraintLayout>(R.id.ly_container)!!.y =
            resources.displayMetrics.heightPixels.toFloat()
        findViewById<ConstraintLayout>(R.id.ly_container)!!.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.ly_container)!!.animate().translationY(0f).setDuration(300).start()
    }

    private fun playExitAnimation() {
        // Set before anything starts, so back presses during the 300 ms slide match no branch in
        // onBackPressed.
        exitAnimState = ExitAnim.EXIT_ANIM_DOING
        val va = ValueAnimator.ofInt(127, 0)
        va.duration = 300
        va.addUpdateListener {
            try {
                val alpha = it.animatedValue as Int
                val color = Color.argb(alpha, 0, 0, 0)
                findViewById<ConstraintLayout>(R.id.ly_background)!!.setBackgroundColor(color)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        va.start()

        findViewById<ConstraintLayout>(R.id.ly_container)!!.animate().translationY(
            resources.displayMetrics.heightPixels.toFloat()
        ).setDuration(300).setListener(object : AnimatorListenerAdapter() {
            // DONE is set before onBackPressed, so that call takes the finish branch; in the other
            // order it would still see DOING and do nothing.
            override fun onAnimationEnd(animation: Animator) {
                try {
                    exitAnimState = ExitAnim.EXIT_ANIM_DONE
                    onBackPressed()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }).start()
    }

    /**
     * Commits the fragment for currentStep when needed, then resumes the presenter at once for
     * STEP1 and after 500 ms on the main thread for STEP1_COMPLETE; other steps leave the
     * presenter alone.
     */
    private fun updateStep() {
        val targetFragment = when (currentStep) {
            Step.STEP1 -> step1Fragment
            Step.STEP1_WAITING -> step1WaitingFragment
            Step.STEP1_COMPLETE -> step1CompleteFragment
            Step.STEP2 -> step2Fragment
            Step.STEP2_WAITING -> step2WaitingFragment
            Step.STEP2_COMPLETE -> step2CompleteFragment
        }

        // the first step is always shown again; other steps only when the fragment changes
        if (currentFragment is Step1Fragment || currentFragment != targetFragment) {
            currentFragment = targetFragment
            commitFragment()

            when (currentStep) {
                Step.STEP1 -> presenter.resume()
                Step.STEP1_COMPLETE -> {
                    Handler(Looper.getMainLooper()).postDelayed({
                        try {
                            presenter.resume()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }, 500)
                }

                else -> {}
            }
        }
    }

    private fun commitFragment() {
        try {
            // Step one appears with a plain replace, and every later step uses the custom enter,
            // exit and pop animations.
            val transaction = if (currentStep == Step.STEP1) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, currentFragment)
            } else {
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.anim_enter,
                        R.anim.anim_exit,
                        R.anim.anim_pop_enter,
                        R.anim.anim_pop_exit
                    )
                    .replace(R.id.fragment_container, currentFragment)
            }
            // Commit throws IllegalStateException once instance state is saved; the catch drops
            // the swap, but currentStep and currentFragment keep their new values.
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Jumps straight to STEP2 whatever the current step is.
     */
    fun moveToStep2() {
        currentStep = Step.STEP2
        updateStep()
    }

    fun openPlayStore() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts")
            // Pinning the store app's package makes startActivity throw ActivityNotFoundException
            // when that app is absent; the step then stays unchanged because the lines after it
            // are skipped.
            intent.setPackage("com.android.vending")
            startActivity(intent)
            currentStep = Step.STEP1_WAITING
            updateStep()
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun openTtsSettings() {
        TtsManager2.openInstallData(this)
        // Moves to STEP2_WAITING right after the TtsManager2 call, without checking its outcome.
        currentStep = Step.STEP2_WAITING
        updateStep()
    }

    enum class ExitAnim {
        EXIT_ANIM_NONE, EXIT_ANIM_DOING, EXIT_ANIM_DONE
    }

    fun showMessage() {
        // Speaks the test string once through TtsManager2.
        TtsManager2.getInstance(this)
            .speakTextOnce(getString(R.string.tts_test_text), false)
    }

    /**
     * The first press starts the exit slide, and the finish comes when the slide's end listener
     * calls back here in DONE.
     */
    override fun onBackPressed() {
        if (exitAnimState == ExitAnim.EXIT_ANIM_DONE) {
            finish()
        } else if (exitAnimState == ExitAnim.EXIT_ANIM_NONE) {
            playExitAnimation()
        }
    }

    override fun finish() {
        super.finish()
        disableActivityAnimation(this)
    }

    override fun onDestroy() {
        // Releases the checker and clears TtsManager's listener before the base teardown.
        presenter.stop()
        TtsManager.getInstance().listener = null
        super.onDestroy()
    }

    override fun onResume() {
        // Runs on every resume, so a return from the store or settings gets a fresh check.
        presenter.check()
        super.onResume()
    }

    override fun onStateChanged(currStep: EngineCheckState) {
    }

    /**
     * A false result is ignored, while true jumps to STEP1_COMPLETE from any step, even one in
     * step two.
     */
    override fun onEngineChecked(isOk: Boolean) {
        if (isOk) {
            currentStep = Step.STEP1_COMPLETE
            updateStep()
        }
    }

    /**
     * Same pattern for the second check: true sets STEP2_COMPLETE, false leaves the step as it is.
     */
    override fun onDataChecked(isOk: Boolean) {
        if (isOk) {
            currentStep = Step.STEP2_COMPLETE
            updateStep()
        }
    }
}
