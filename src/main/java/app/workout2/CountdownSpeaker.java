package app.workout2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.cylalor.thirtydaylib.utils.MySoundUtil;
import fat.burnning.plank.fitness.loseweight.R;
import res.BuildFlags;
import app.session.WorkoutSession;
import tts.provider.TtsManager;
import app.workout.BaseVoicePrompter;
import app.workout.TimedVoicePrompter;
import callback.NameListener;

/**
 * Voice prompter for timed holds: speaks elapsed time, quarter and halfway cues, a get-ready cue
 * and a final countdown with beeps.
 */
public class CountdownSpeaker extends TimedVoicePrompter {

    public CountdownSpeaker(WorkoutSession workoutSession) {
        super(workoutSession);
    }

    /**
     * Speaks str after j ms; empty text is skipped. speaking stays true until the callback reports
     * this exact text done.
     */
    public void postSpeech(final Context context, String str, boolean shouldAddToQueue, long j) {
        if (!TextUtils.isEmpty(str)) {
            try {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        speaking = true;
                        final String temp = AppUtils.toLocaleLower(context, str);
                        TtsManager.INSTANCE.speakWithCallback(context, temp, shouldAddToQueue, new NameListener() {
                            @Override
                            public void onDone(String it) {
                                // Callbacks may fire for other utterances, so only a matching text
                                // clears the flag.
                                if (TextUtils.equals(it, temp)) {
                                    speaking = false;
                                }
                            }
                        });
                    }
                }, j);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onHoursExactDone(String str, String it) {
        if (TextUtils.equals(str, it)) {
            speaking = false;
        }
    }

    private void onHoursDone(String str, String it) {
        if (TextUtils.equals(str, it)) {
            speaking = false;
        }
    }

    private void onMinutesExactDone(String str, String it) {
        if (TextUtils.equals(str, it)) {
            speaking = false;
        }
    }

    private void onMinutesDone(String str, String it) {
        if (TextUtils.equals(str, it)) {
            speaking = false;
        }
    }

    private void onSecondsDone(String str, String it) {
        if (TextUtils.equals(str, it)) {
            speaking = false;
        }
    }

    @Override
    protected String getExerciseText(Context context) {
        return context.getString(R.string.go);
    }

    @Override
    public void speakDelayed(Context context, int i, BaseVoicePrompter.OnSpeakFinished onSpeakFinished) {
    }

    /**
     * Speaks i seconds as words: under 60 as "N seconds", under 3600 as minutes plus remaining
     * seconds, otherwise hours plus remaining minutes. E.g. 125 gives "2 minute 5 seconds"; 3720
     * gives "1 hour 2 minute".
     */
    private void speakTime(final Context context, int i) {
        try {
            String string = context.getString(R.string.td_seconds);
            if (i < 60) {
                TtsManager.INSTANCE.speakText(context, "" + i, false);
                final String finalStr = string;
                // Only the last piece has a callback, so speaking clears once the whole phrase
                // finishes.
                TtsManager.INSTANCE.speakWithCallback(context, string, false, new NameListener() {
                    @Override
                    public void onDone(String it) {
                        onSecondsDone(finalStr, it);
                    }
                });
                return;
            }
            String string2 = context.getString(R.string.minute);
            if (i < 3600) {
                long j = (long) (i / 60);
                long j2 = (long) (i % 60);
                if (j2 > 0) {
                    TtsManager.INSTANCE.speakText(context, "" + j, false);
                    TtsManager.INSTANCE.speakText(context, string2, false);
                    TtsManager.INSTANCE.speakText(context, "" + j2, false);
                    final String finalStr = string;
                    TtsManager.INSTANCE.speakWithCallback(context, string, false, new NameListener() {
                        @Override
                        public void onDone(String it) {
                            onMinutesDone(finalStr, it);
                        }
                    });
                    return;
                }
                TtsManager.INSTANCE.speakText(context, "" + j, false);
                final String finalStr1 = AppUtils.toLocaleLower(context, string2);
                TtsManager.INSTANCE.speakWithCallback(context, finalStr1, false, new NameListener() {
                    @Override
                    public void onDone(String it) {
                        onMinutesExactDone(finalStr1, it);
                    }
                });
                return;
            }
            String string3 = context.getString(R.string.hour);
            long j3 = (long) (i / 3600);
            // Leftover seconds under a minute are dropped at hour scale; 3659 is spoken as just "1
            // hour".
            long j4 = (long) ((i % 3600) / 60);
            if (j4 > 0) {
                TtsManager.INSTANCE.speakText(context, "" + j3, false);
                TtsManager.INSTANCE.speakText(context, string3, false);
                TtsManager.INSTANCE.speakText(context, "" + j4, false);
                string = AppUtils.toLocaleLower(context, string2);
                final String finalStr2 = string;
                TtsManager.INSTANCE.speakWithCallback(context, string, false, new NameListener() {
                    @Override
                    public void onDone(String it) {
                        onHoursDone(finalStr2, it);
                    }
                });
                return;
            }
            TtsManager.INSTANCE.speakText(context, "" + j3, false);
            string = AppUtils.toLocaleLower(context, string3);
            final String finalStr3 = string;
            TtsManager.INSTANCE.speakWithCallback(context, string, false, new NameListener() {
                @Override
                public void onDone(String it) {
                    onHoursExactDone(finalStr3, it);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPlayOtherSound(Context context, int i) {
        if (i == 0) {
            MySoundUtil.getInstance(context).play(MySoundUtil.SOUND_TYPE_3);
        } else if (i == 1) {
            MySoundUtil.getInstance(context).play(MySoundUtil.SOUND_TYPE_2);
        } else if (i == 2) {
            MySoundUtil.getInstance(context).play(MySoundUtil.SOUND_TYPE_1);
        }
    }

    /**
     * Runs 20 ms later and does nothing if the engine is already speaking; for i > 0 it speaks the
     * seconds value, then the time.
     */
    public void speakCountdown(final Context context, final int i) {
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (!com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context)) {
                        speaking = true;
                        if (i > 0) {
                            // This branch has no callback, so speaking stays true here until
                            // another callback resets it.
                            TtsManager.INSTANCE.speakText(context, "" + config.listener.name, false);
                            speakTime(context, i);
                            return;
                        }
                        final String finalStr = AppUtils.toLocaleLower(context, "" + config.listener.name);
                        TtsManager.INSTANCE.speakWithCallback(context, finalStr, false, new NameListener() {
                            @Override
                            public void onDone(String it) {
                                if (TextUtils.equals(finalStr, it)) {
                                    speaking = false;
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 20);
    }

    @Override
    public void announceTime(final Context context, int i, int i2, boolean z, TextView textView) {
        String str;
        // announce the elapsed time at intervals that depend on the total duration
        if (!com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context) && (i2 <= 0 ? ((i < 60 && i % 10 == 0) || ((i < 3600 && i % 60 == 0) || i % 3600 == 0)) : i2 <= 30 ? i % 10 == 0 : i2 >= 60 && (i2 < 600 ? i % 30 == 0 && i != i2 / 2 : i % 60 == 0 && i != i2 / 2))) {
            // The final second is not announced as a time; the end beep covers it.
            if (i != i2) {
                speaking = true;
                speakTime(context, i);
            }
        }
        // Countdown window is the last 5 s, widened to 10 s for holds over 30 s.
        int i3 = 5;
        if (i2 > 30) {
            // Quarter-way cue, only when z is set and nothing else is being spoken.
            if (!com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context) && i == i2 / 4 && z && !com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context)) {
                speaking = true;
                if (BuildFlags.debug) {
                    textView.setText(textView.getText() + "\n" + getMidText(context));
                }
                final String mid = AppUtils.toLocaleLower(context, getMidText(context));
                TtsManager.INSTANCE.speakWithCallback(context, mid, false, new NameListener() {
                    @Override
                    public void onDone(String it) {
                        if (TextUtils.equals(it, mid)) {
                            speaking = false;
                        }
                    }
                });
            }
            if (!com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context) && i == i2 / 2 && z && !com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context)) {
                speaking = true;
                if (BuildFlags.debug) {
                    textView.setText(textView.getText() + "\n" + getHalfwayText(context));
                }
                final String halfWay = AppUtils.toLocaleLower(context, getHalfwayText(context));
                TtsManager.INSTANCE.speakWithCallback(context, halfWay, false, new NameListener() {
                    @Override
                    public void onDone(String it) {
                        if (TextUtils.equals(it, halfWay)) {
                            speaking = false;
                        }
                    }
                });
                // Sound code 3 is not handled by onPlayOtherSound, so no beep plays here.
                onPlayOtherSound(context, 3);
            }
            // 13 s before the end the ready text is queued (addToQueue true), ahead of the 10 s
            // countdown.
            if (!com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context) && i == i2 - 13) {
                speaking = true;
                str = getReadyText(context);
                if (BuildFlags.debug) {
                    textView.setText(textView.getText() + "\n" + str);
                }
                final String readyStr = AppUtils.toLocaleLower(context, str);
                TtsManager.INSTANCE.speakWithCallback(context, readyStr, true, new NameListener() {
                    @Override
                    public void onDone(String it) {
                        if (TextUtils.equals(it, readyStr)) {
                            speaking = false;
                        }
                    }
                });
            }
            i3 = 10;
        }
        // Inside the window each second speaks the seconds left with beep 1; the last second plays
        // beep 2; outside it beep 0 plays only when nothing is being spoken.
        if (!speaking && i >= i2 - i3 && i <= i2) {
            if (i != i2) {
                if (!com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context)) {
                    TtsManager.INSTANCE.speakText(context, "" + (i2 - i), false);
                }
                onPlayOtherSound(context, 1);
                return;
            }
            onPlayOtherSound(context, 2);
        } else if (!speaking) {
            onPlayOtherSound(context, 0);
        }
    }
}
