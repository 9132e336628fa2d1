/*
 * Voice prompter for the rest phase that announces the have-a-rest line at the finish and speaks
 * coach tips. Each spoken string is lowered with the context's locale. The inherited speaking flag
 * is cleared only when the TTS callback reports that exact string.
 */
package app.workout2;

import android.content.Context;
import android.text.TextUtils;

import com.zj.lib.tts.VoiceItem;
import fat.burnning.plank.fitness.loseweight.R;
import app.session.WorkoutSession;
import tts.provider.TtsManager;
import app.workout.RestVoicePrompter;
import callback.NameListener;
import app.promo.PrefsStore;

public class RestSpeaker extends RestVoicePrompter {

    public RestSpeaker(WorkoutSession workoutSession) {
        super(workoutSession);
    }

    @Override
    public void announceFinish(final Context context, boolean verbose) {
        try {
            // Nothing is spoken if the TTS engine is busy, and verbose is not consulted.
            if (!TtsManager.INSTANCE.isSpeaking(context)) {
                final String temp = AppUtils.toLocaleLower(context, context.getString(R.string.td_have_a_rest));
                speaking = true;
                TtsManager.INSTANCE.speakWithCallback(context, temp, true, new NameListener() {
                    @Override
                    public void onDone(String it) {
                        if (TextUtils.equals(temp, it)) {
                            speaking = false;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void speakText(final Context context, String text, final boolean decorate, final boolean interrupt, long delay) {
        // Coach-tip text is spoken only when non-empty and coach tips are enabled; delay is in
        // ms.
        if (!TextUtils.isEmpty(text) && PrefsStore.isEnableCoachTip(context)) {
            try {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // speaking is set when the posted task runs, so it remains clear until the
                        // delay elapses.
                        speaking = true;
                        // The text is decorated only when decorate is true and is then lowered. A
                        // different utterance finishing leaves speaking set.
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
}
