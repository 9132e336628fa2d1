/*
 * Prompts for rest periods. announceRest forwards to the base countdown, so the ready prompt and
 * the numbers over the last three counts come from there. announceFinish speaks the finish phrase
 * only when the engine is idle and clears speaking when that phrase ends.
 */
package app.workout;

import android.content.Context;
import android.text.TextUtils;

import app.session.WorkoutSession;
import callback.NameListener;
import res.StringIds;
import tts.provider.TtsManager;

public class RestVoicePrompter extends BaseVoicePrompter {

    public RestVoicePrompter(WorkoutSession listener) {
        super(listener);
    }

    @Override
    public void announceRest(final Context context, final int elapsed, int duration,
                             boolean verbose,
                             boolean b2,
                             final boolean unpause) {
        // verbose, b2 and unpause go to the base countdown's started, playNoise and unpaused
        // parameters, none of which changes what it speaks.
        announceCountdown(context, elapsed, duration, verbose, b2, unpause);
    }

    @Override
    public void announceFinish(final Context context, final boolean verbose) {

        try {
            // If the engine is busy, the finish phrase is skipped entirely, not queued.
            if (TtsManager.INSTANCE.isSpeaking(context)) {
                return;
            }


            final String result = context.getString(StringIds.finishText);

            speaking = true;
            TtsManager.INSTANCE
                    .speakWithCallback(context, result, true, new NameListener() {
                        @Override
                        public void onDone(String name) {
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
