/*
 * Voice prompter for a per-side exercise step that speaks prepare, coach-tip and countdown cues.
 * announceBeat is called with the current step second. It speaks the prepare text at step 1 and
 * the current url text at step 7. From step 8 on it hands off to speakRemaining, which computes
 * the seconds left from the current action's time and lets speakCountdownSeconds choose minute,
 * ten-second or final-second announcements.
 */
package app.workout2;

import android.content.Context;
import android.text.TextUtils;

import com.zj.lib.tts.VoiceItem;
import fat.burnning.plank.fitness.loseweight.R;
import app.session.WorkoutSession;
import tts.provider.TtsManager;
import app.workout.BaseVoicePrompter;
import app.workout.ExerciseVoicePrompter;
import callback.NameListener;
import app.promo.PrefsStore;

public class PerSideSpeaker extends ExerciseVoicePrompter {

    public PerSideSpeaker(WorkoutSession workoutSession) {
        super(workoutSession);
    }

    @Override
    protected String getExerciseText(Context context) {
        return context.getString(R.string.start);
    }

    protected String getReadyText(Context context) {
        return context.getString(R.string.v_half_time);
    }

    @Override
    protected String getPrepareText(Context context) {
        return context.getString(R.string.td_each_side);
    }

    @Override
    protected String getRestText(Context context) {
        return context.getString(R.string.td_seconds);
    }

    /**
     * The remaining-seconds count includes the current step, so time 20 at step 18 gives 3.
     * Actions of 20 s or less speak only the last 5 numbers, and only when the engine is idle. The
     * else branch runs for every action over 20 s.
     */
    private void speakRemaining(Context context, int i) {
        int workoutTime = config.getCurrentAction().time;
        int i2 = (workoutTime - i) + 1;
        if (workoutTime <= 20 && i2 <= 5) {
            if (!com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context) && i2 > 0) {
                TtsManager.INSTANCE.speakText(context, "" + i2, false);
            }
        } else if ((workoutTime > 20 && i2 > 10) || workoutTime > 20) {
            speakCountdownSeconds(context, i, workoutTime, i2);
        }
    }

    /**
     * i is the step, i2 the action time and i3 the seconds left. Whole minutes speak the count and
     * the minutes unit. 20 to 50 in tens speak the number and seconds while i is below i2. 10 or
     * less speaks the bare number if the engine is idle. For example, time 60 at step 11 gives
     * "50", seconds.
     */
    private void speakCountdownSeconds(Context context, int i, int i2, int i3) {
        if (i3 >= 60 && i3 % 60 == 0) {
            TtsManager.INSTANCE.speakText(context, "" + (i3 / 60), false);
            TtsManager.INSTANCE.speakText(context, context.getString(R.string.minutes_1), false);
        }
        if (i3 > 10 && i3 < 60 && i3 % 10 == 0 && i < i2) {
            TtsManager.INSTANCE.speakText(context, "" + i3, false);
            TtsManager.INSTANCE.speakText(context, context.getString(R.string.td_seconds), false);
        }
        if (i3 <= 10 && i <= i2 && !com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context)) {
            TtsManager.INSTANCE.speakText(context, "" + i3, false);
        }
    }

    /**
     * Routes exercise steps to announceExercise and rest steps to announceRestStep. stateSwitched
     * and verbose pass through to both, and only the exercise path receives the progress listener.
     */
    @Override
    public void announceStep(Context context, int currentStep, boolean isExercise, boolean stateSwitched, boolean verbose, BaseVoicePrompter.ProgressListener progressListener) {
        if (isExercise) {
            announceExercise(context, currentStep, stateSwitched, verbose, progressListener);
        } else {
            announceRestStep(context, currentStep, stateSwitched, verbose);
        }
    }

    @Override
    public void speakText(final Context context, String text, final boolean decorate, final boolean interrupt, long delay) {
        if (!TextUtils.isEmpty(text) && PrefsStore.isEnableCoachTip(context)) {
            try {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        speaking = true;
                        // The text is decorated if asked, then lowered with the context's locale;
                        // the same string is matched in the callback to clear speaking.
                        final String temp = AppUtils.toLocaleLower(context, decorateText(decorate, text));
                        TtsManager.INSTANCE.speakTtsItem(context, new VoiceItem(temp, 1), interrupt, new NameListener() {
                            @Override
                            public void onDone(String it) {
                                if (TextUtils.equals(it, temp)) {
                                    speaking = false;
                                }
                            }
                        }, true);
                    }
                }, delay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void announceBeat(Context context, int currentStep, boolean isExercise, boolean verbose) {
        int workoutTime = config.getCurrentAction().time;
        if (currentStep == 1) {
            speakPrepare(context, verbose);
        }
        // Step 7 speaks the current url text, only for holds of 15 s or more and only when verbose
        // is set; otherwise returns early and skips the countdown too.
        if (workoutTime >= 15 && currentStep == 7) {
            if (!verbose) {
                return;
            }
            speakDelayedText(context, config.currentUrl, true, 0);
        }
        // The countdown starts after step 7. It is skipped on any beat where an earlier utterance
        // has not yet reported done.
        if (!speaking && currentStep > 7) {
            speakRemaining(context, currentStep);
        }
    }
}
