/*
 * Prompts for the ready phase. The countdown is the base countdown unchanged. announceStart speaks
 * the start phrase only when the engine is idle, and keeps the speaking flag set until that
 * phrase's completion callback arrives.
 */
package app.workout;

import android.content.Context;
import android.text.TextUtils;

import app.session.WorkoutSession;
import callback.NameListener;
import res.StringIds;
import tts.provider.TtsManager;

public class ReadyVoicePrompter extends BaseVoicePrompter {

    public ReadyVoicePrompter(WorkoutSession listener) {
        super(listener);
    }



    @Override
    public void announceCountdown(final Context context, final int elapsed, int duration,
                                  boolean verbose,
                                  boolean b2,
                                  final boolean unpause) {
        super.announceCountdown(context, elapsed, duration, verbose, b2, unpause);

    }

    @Override
    public void announceStart(final Context context) {


        try {
            // If anything is already being spoken, the start phrase is dropped rather than queued.
            if (TtsManager.INSTANCE.isSpeaking(context)) {
                return;
            }
            final String result = context.getString(StringIds.startText);
            speaking = true;


            TtsManager.INSTANCE
                    .speakWithCallback(context, result, true, new NameListener() {
                        @Override
                        public void onDone(String name) {
                            // Only the start phrase's own completion clears the flag; other
                            // utterances finishing leave it set.
                            if (TextUtils.equals(result, name)) {
                                speaking = false;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
