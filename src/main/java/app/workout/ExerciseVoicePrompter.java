/*
 * Gives voice prompts for count-based exercises and the rests between them. announceExercise
 * advances count on every fourth step, reports it to the progress listener, plays a cue and speaks
 * the number. announceBeat handles timed actions with a halfway phrase and a countdown over the
 * final three steps. Step 1 queues the prepare prompt, and step 7 may speak the session's
 * currentUrl text.
 */
package app.workout;

import android.content.Context;
import android.text.TextUtils;

import app.session.WorkoutSession;
import callback.NameListener;
import res.StringIds;
import tts.provider.TtsManager;

public class ExerciseVoicePrompter extends BaseVoicePrompter {

    /**
     * Repetitions counted so far; announceExercise increments it, and this class never resets it.
     */
    public int count;

    public ExerciseVoicePrompter(WorkoutSession listener) {
        super(listener);
    }

    @Override
    protected String getResumeText(Context context) {
        return "";
    }


    @Override
    public void announceStep(final Context context,
                             final int currentStep,
                             final boolean isExercise,
                             boolean stateSwitched,
                             boolean verbose,
                             ProgressListener progressListener) {

        // Step 1 queues the prepare prompt through announceWithCallback with initial false.
        if (currentStep == 1) {
            speakPrepare(context, verbose);
        }

        if (isExercise) {

            announceExercise(context, currentStep, stateSwitched, verbose, progressListener);
        } else {

            announceRestStep(context, currentStep, stateSwitched, verbose);
        }
    }


    @Override
    public void announceBeat(final Context context, final int currentStep, final boolean isExercise,
                             boolean verbose) {
        // currentStep and the action time are compared directly, so both use the same unit.
        int duration = config.getCurrentAction().time;

        if (currentStep == 1) {
            speakPrepare(context, verbose);
        }

        // Halfway cue for actions of 30 or more; for example, duration 40 fires at step 21.
        if (currentStep == duration / 2 + 1 && duration >= 30) {

            if (!TtsManager.INSTANCE.isSpeaking(context)) {
                speaking = true;
                TtsManager.INSTANCE
                        .speakWithCallback(context, getHalfwayText(context), false, new NameListener() {
                            @Override
                            public void onDone(String name) {
                                if (TextUtils.equals(name, getHalfwayText(context))) {
                                    speaking = false;
                                }
                            }
                        });
            }

            onPlayOtherSound(context, 3);
        }
        // At step 7 of an action of 15 or more, verbose mode speaks the session's currentUrl text
        // with no delay.
        if (duration >= 15 && currentStep == 7 && verbose) {
            speakDelayedText(context, config.currentUrl, false, 0);

        }

        // With duration 40, steps 38, 39 and 40 speak 3, 2 and 1. Step 40 gets cue 2, the other
        // two cue 1, and earlier steps cue 0; steps past duration get no cue.
        if (currentStep > duration - 3 && currentStep <= duration) {

            if (!TtsManager.INSTANCE.isSpeaking(context)) {
                TtsManager.INSTANCE.speakText(context, "" + (duration - currentStep + 1), false);
            }

            if (currentStep == duration) {
                onPlayOtherSound(context, 2);
            } else {

                onPlayOtherSound(context, 1);
            }

        } else if (currentStep <= duration) {
            onPlayOtherSound(context, 0);
        }
    }

    @Override
    public void speakDelayed(final Context context, int time, final OnSpeakFinished callback) {
        if (callback != null) {
            callback.onFinished();
        }
    }

    protected String getHalfwayText(Context context) {
        return context.getString(StringIds.exerciseHalfwayText);
    }

    /**
     * currentStep is not used; the count field is what gets spoken.
     */
    protected void speakCount(final Context context, final int currentStep) {

        TtsManager.INSTANCE.speakText(context, "" + count, true);

    }

    public void speakPrepare(final Context context, final boolean verbose) {
        announceWithCallback(context, verbose, false);
    }

    /**
     * Only steps 1, 5, 9 and so on advance count, so four steps make one repetition. With duration
     * 10, the tenth advance gets cue 2 and the seventh to ninth get cue 1; the eleventh reports
     * progress and returns without sound.
     */
    public void announceExercise(final Context context,
                                 final int currentStep,
                                 final boolean stateSwitched,
                                 boolean verbose,
                                 ProgressListener progressListener) {
        int duration = config.getCurrentAction().time;
        if (currentStep % 4 == 1) {
            count++;


            if (progressListener != null) {
                progressListener.onProgress(count);
            }
            if (count >= duration + 1) {
                return;
            }

            // While this prompter's own phrase is playing, the cue and the spoken count are both
            // skipped, though count still advances.
            if (!speaking) {
                if (count == duration) {
                    onPlayOtherSound(context, 2);
                } else if (count >= duration - 3) {
                    onPlayOtherSound(context, 1);
                } else {
                    onPlayOtherSound(context, 0);
                }
                if (!TtsManager.INSTANCE.isSpeaking(context)) {
                    speakCount(context, count);
                }

            }

        }


        // Step 7 speaks currentUrl only just after a state switch in verbose mode.
        if (duration >= 4 && currentStep == 7 && stateSwitched && verbose) {
            speakDelayedText(context, config.currentUrl, false, 0);
        }
    }

    /**
     * Rest steps stay silent, except that step 7 after a switch in verbose mode speaks the
     * currentUrl text with interrupt set.
     */
    protected void announceRestStep(final Context context, final int currentStep,
                                    final boolean switched, boolean verbose) {
        if (!(switched && verbose
                && currentStep == 7)) {
            return;
        }
        speakDelayedText(context, config.currentUrl, true, 0);

    }
}
