/*
 * Voice prompter for the ready phase that announces the ready-to-go line and speaks coach tips.
 * Both paths set the inherited speaking flag. They clear it from the TTS callback only when the
 * finished utterance equals the lowered string they queued.
 */
package app.workout2;

import android.content.Context;
import android.text.TextUtils;

import com.zj.lib.tts.VoiceItem;
import fat.burnning.plank.fitness.loseweight.R;
import app.session.WorkoutSession;
import tts.provider.TtsManager;
import app.workout.ReadyVoicePrompter;
import callback.NameListener;
import app.promo.PrefsStore;

public class ReadyToGoSpeaker extends ReadyVoicePrompter {

    public ReadyToGoSpeaker(WorkoutSession workoutSession) {
        super(workoutSession);
    }

    @Override
    public void announceStart(final Context context) {
        // Skipped entirely if the TTS engine is already speaking, so speaking is not set and no
        // callback is registered.
        try {
            if (!TtsManager.INSTANCE.isSpeaking(context)) {
                final String mid = AppUtils.toLocaleLower(context, context.getString(R.string.td_ready_to_go));
                speaking = true;
                TtsManager.INSTANCE.speakWithCallback(context, mid, true, new NameListener() {
                    @Override
                    public void onDone(String it) {
                        if (TextUtils.equals(mid, it)) {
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
        // ms on the prompter's handler.
        if (!TextUtils.isEmpty(text) && PrefsStore.isEnableCoachTip(context)) {
            try {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // speaking is set when the delayed task runs, not when it is posted, so it
                        // stays clear during the delay.
                        speaking = true;
                        // The text is decorated when asked and lowered with the context's locale;
                        // the done callback compares against this exact string.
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
