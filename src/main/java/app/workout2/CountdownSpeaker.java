/*
 * Speaks elapsed and remaining time during a timed workout step and plays countdown sounds.
 * announceTime receives the elapsed and total seconds, picks which cues to speak, and ends each
 * call with a countdown number or a sound. speakTime turns a second count into separate number and
 * unit utterances. The inherited speaking flag is set when a cue starts and is cleared by the TTS
 * callback once that cue's last queued string finishes. While the flag is set, the countdown and
 * sounds are skipped. Strings are lowered with the context's locale, so the callback's comparison
 * sees the same text.
 */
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

public class CountdownSpeaker extends TimedVoicePrompter {

    public CountdownSpeaker(WorkoutSession workoutSession) {
        super(workoutSession);
    }

    /**
     * Posts the utterance on the inherited handler after j milliseconds and posts nothing for
     * empty or null text. The lowered text is kept in temp, so the callback clears speaking only
     * for this utterance and not for another one that finishes in between.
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

    /**
     * Each of these five done handlers clears speaking when the finished utterance equals the unit
     * string that speakTime queued last. They differ only in which branch of speakTime registers
     * them.
     */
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
     * Speaks i seconds as separate utterances, with the unit last and carrying the callback.
     * Traces: 45 gives "45", seconds; 125 gives minutes 2 and rest 5, so "2", minute, "5",
     * seconds; 120 gives "2", minute; 3725 gives "1", hour, "2", minute; 7200 gives "2", hour.
     * Seconds left over beside hours are not spoken, so 3630 gives "1", hour.
     */
    private void speakTime(final Context context, int i) {
        try {
            String lastUnit = context.getString(R.string.td_seconds);
            if (i < 60) {
                TtsManager.INSTANCE.speakText(context, "" + i, false);
                final String finalStr = lastUnit;
                TtsManager.INSTANCE.speakWithCallback(context, lastUnit, false, new NameListener() {
                    @Override
                    public void onDone(String it) {
                        onSecondsDone(finalStr, it);
                    }
                });
                return;
            }
            String minuteUnit = context.getString(R.string.minute);
            if (i < 3600) {
                long minutes = (long) (i / 60);
                long restSeconds = (long) (i % 60);
                // When there are leftover seconds, the minute unit is spoken unchanged and the
                // seconds unit carries the callback. On an exact minute count, the lowered minute
                // unit carries it instead.
                if (restSeconds > 0) {
                    TtsManager.INSTANCE.speakText(context, "" + minutes, false);
                    TtsManager.INSTANCE.speakText(context, minuteUnit, false);
                    TtsManager.INSTANCE.speakText(context, "" + restSeconds, false);
                    final String finalStr = lastUnit;
                    TtsManager.INSTANCE.speakWithCallback(context, lastUnit, false, new NameListener() {
                        @Override
                        public void onDone(String it) {
                            onMinutesDone(finalStr, it);
                        }
                    });
                    return;
                }
                TtsManager.INSTANCE.speakText(context, "" + minutes, false);
                final String finalStr1 = AppUtils.toLocaleLower(context, minuteUnit);
                TtsManager.INSTANCE.speakWithCallback(context, finalStr1, false, new NameListener() {
                    @Override
                    public void onDone(String it) {
                        onMinutesExactDone(finalStr1, it);
                    }
                });
                return;
            }
            String hourUnit = context.getString(R.string.hour);
            long hours = (long) (i / 3600);
            long restMinutes = (long) ((i % 3600) / 60);
            if (restMinutes > 0) {
                TtsManager.INSTANCE.speakText(context, "" + hours, false);
                TtsManager.INSTANCE.speakText(context, hourUnit, false);
                TtsManager.INSTANCE.speakText(context, "" + restMinutes, false);
                lastUnit = AppUtils.toLocaleLower(context, minuteUnit);
                final String finalStr2 = lastUnit;
                TtsManager.INSTANCE.speakWithCallback(context, lastUnit, false, new NameListener() {
                    @Override
                    public void onDone(String it) {
                        onHoursDone(finalStr2, it);
                    }
                });
                return;
            }
            TtsManager.INSTANCE.speakText(context, "" + hours, false);
            lastUnit = AppUtils.toLocaleLower(context, hourUnit);
            final String finalStr3 = lastUnit;
            TtsManager.INSTANCE.speakWithCallback(context, lastUnit, false, new NameListener() {
                @Override
                public void onDone(String it) {
                    onHoursExactDone(finalStr3, it);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * announceTime uses type 0 on ordinary calls, 1 for each countdown second and 2 at the last
     * second. Any type without a branch plays nothing.
     */
    @Override
    protected void onPlayOtherSound(Context context, int type) {
        if (type == 0) {
            MySoundUtil.getInstance(context).play(MySoundUtil.SOUND_TYPE_3);
        } else if (type == 1) {
            MySoundUtil.getInstance(context).play(MySoundUtil.SOUND_TYPE_2);
        } else if (type == 2) {
            MySoundUtil.getInstance(context).play(MySoundUtil.SOUND_TYPE_1);
        }
    }

    /**
     * Runs 20 ms later on the handler, and only if the engine is idle; otherwise the call is
     * dropped and speaking keeps its value. With i above 0 it speaks the listener name and then
     * the time, and speakTime's unit callback clears speaking. With 0 or less it speaks only the
     * lowered name.
     */
    public void speakCountdown(final Context context, final int i) {
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (!com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context)) {
                        speaking = true;
                        if (i > 0) {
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

    /**
     * Cues are tried in order, and each later cue checks the engine again, so a cue started
     * earlier in the same call blocks the rest.
     */
    @Override
    public void announceTime(final Context context, int elapsed, int duration, boolean verbose, TextView tv) {
        // Elapsed-time schedule by duration: 0 or less speaks every 10 s under a minute, every
        // minute under an hour, then every hour; up to 30 speaks every 10 s; 31 to 59 never
        // speaks; 60 to 599 speaks every 30 s; 600 and up every 60 s. The last two skip the
        // halfway second, so duration 120 speaks at 30 and 90.
        String str;
        // announce the elapsed time at intervals that depend on the total duration
        if (!com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context) && (duration <= 0 ? ((elapsed < 60 && elapsed % 10 == 0) || ((elapsed < 3600 && elapsed % 60 == 0) || elapsed % 3600 == 0)) : duration <= 30 ? elapsed % 10 == 0 : duration >= 60 && (duration < 600 ? elapsed % 30 == 0 && elapsed != duration / 2 : elapsed % 60 == 0 && elapsed != duration / 2))) {
            // The final second is left to the countdown block below, which plays the end sound.
            if (elapsed != duration) {
                speaking = true;
                speakTime(context, elapsed);
            }
        }
        // i3 is the length of the spoken countdown window at the end of the step: 5 s by default,
        // widened to 10 s below for steps over 30 s.
        int i3 = 5;
        // Only steps over 30 s get the quarter, halfway and get-ready cues. Each one fires on its
        // exact second under integer division, so duration 90 gives 22 and 45.
        if (duration > 30) {
            // Quarter-way cue, only when verbose is set and nothing else is being spoken.
            if (!com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context) && elapsed == duration / 4 && verbose && !com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context)) {
                speaking = true;
                // In debug builds the cue text is also appended to the given TextView.
                if (BuildFlags.debug) {
                    tv.setText(tv.getText() + "\n" + getMidText(context));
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
            if (!com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context) && elapsed == duration / 2 && verbose && !com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context)) {
                speaking = true;
                if (BuildFlags.debug) {
                    tv.setText(tv.getText() + "\n" + getHalfwayText(context));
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
                onPlayOtherSound(context, 3);
            }
            // The get-ready cue comes 13 s before the end, e.g. second 47 of 60. Unlike the two
            // cues above, it does not depend on verbose.
            if (!com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context) && elapsed == duration - 13) {
                speaking = true;
                str = getReadyText(context);
                if (BuildFlags.debug) {
                    tv.setText(tv.getText() + "\n" + str);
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
        // Final countdown: while nothing is being spoken and elapsed is within i3 seconds of the
        // end, each earlier second speaks the seconds left and plays sound 1, and the last second
        // plays sound 2. For example, duration 60 at elapsed 52 speaks "8". Outside the window, a
        // call made while not speaking plays sound 0.
        if (!speaking && elapsed >= duration - i3 && elapsed <= duration) {
            if (elapsed != duration) {
                // The number is skipped when the engine is busy, but the sound still plays.
                if (!com.zj.lib.tts.TtsManager.getInstance().isSpeaking(context)) {
                    TtsManager.INSTANCE.speakText(context, "" + (duration - elapsed), false);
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
