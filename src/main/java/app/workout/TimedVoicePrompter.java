/*
 * Prompts for timed exercises and is called with elapsed and duration on each tick. announceTime
 * speaks the elapsed time at round marks, a mid phrase at a quarter, a halfway phrase, a ready
 * phrase seven before the end and a countdown over the last five, and it plays a cue each tick
 * while this prompter is not speaking. In debug builds, the quarter, halfway and ready phrases are
 * also appended to the given TextView. speakDelayed hands off to DelayedSpeak.
 */
package app.workout;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import app.session.WorkoutSession;
import callback.NameListener;
import res.BuildFlags;
import res.StringIds;
import tts.provider.TtsManager;

public class TimedVoicePrompter extends BaseVoicePrompter {

  public TimedVoicePrompter(WorkoutSession session) {
    super(session);
  }

  @Override
  protected String getExerciseText(Context context) {
    return context.getString(StringIds.timedExerciseText);
  }

  @Override
  public void announceTime(final Context context,
      final int elapsed,
      int duration,
      boolean verbose,
      final TextView tv) {
    // Round marks are every 10 below 60, every 60 below 3600 and every 3600 after that; for
    // example 0, 40, 120 and 7200 qualify, but 75 does not.
    if (!TtsManager.INSTANCE.isSpeaking(context) && ((elapsed < 60 && elapsed % 10 == 0)
        || (elapsed < 3600 && elapsed % 60 == 0) || (
        elapsed % 3600 == 0))) {

      // Marks that fall exactly on half of duration, or on duration itself, are not spoken here.
      if (elapsed != duration / 2 && (elapsed != duration)) {

        final String result =
            (TimeFormatter.formatDurationText(context, elapsed));

        speaking = true;

        TtsManager.INSTANCE.speakWithCallback(context, result, true, new NameListener() {
          @Override
          public void onDone(String name) {
            if (TextUtils.equals(name, result)) {
              speaking = false;
            }
          }
        });
      }

    }

    // The quarter mark uses integer division, so duration 45 triggers at elapsed 11.
    if (elapsed == (duration / 4) && duration >= 30 && verbose) {
      if (!TtsManager.INSTANCE.isSpeaking(context)) {
        speaking = true;
        if (BuildFlags.debug) {
          tv.setText(tv.getText() + "\n" + getMidText(context));
        }
        TtsManager.INSTANCE
            .speakWithCallback(context, getMidText(context), false, new NameListener() {
              @Override
              public void onDone(String name) {
                if (TextUtils.equals(name, getMidText(context))) {
                  speaking = false;
                }
              }
            });
      }
    }

    // The halfway phrase needs duration 20 or more, and cue 3 plays only when the phrase is
    // actually spoken.
    if (elapsed == duration / 2 && duration >= 20 && verbose) {
      if (!TtsManager.INSTANCE.isSpeaking(context)) {
        speaking = true;
        if (BuildFlags.debug) {
          tv.setText(tv.getText() + "\n" + getHalfwayText(context));
        }

        TtsManager.INSTANCE
            .speakWithCallback(context, getHalfwayText(context), false, new NameListener() {
              @Override
              public void onDone(String name) {
                if (TextUtils.equals(name, getHalfwayText(context))) {
                  speaking = false;
                }
              }
            });

        onPlayOtherSound(context, 3);
      }
    }
    // For example, duration 60 speaks the ready phrase at elapsed 53, even when verbose is off.
    if (!TtsManager.INSTANCE.isSpeaking(context) && elapsed == duration - 7) {
      speaking = true;
      final String result = getReadyText(context);

      if (BuildFlags.debug) {
        tv.setText(tv.getText() + "\n" + result);
      }
      TtsManager.INSTANCE
          .speakWithCallback(context, result, true, new NameListener() {
            @Override
            public void onDone(String name) {
              if (TextUtils.equals(name, result)) {
                speaking = false;
              }
            }
          });
    }
    // With duration 60, elapsed 55 to 59 speak 5 down to 1 with cue 1, and elapsed 60 gets cue 2.
    // While this prompter's own phrase plays, no cue or number is given; any other tick plays cue
    // 0.
    if (!speaking && (elapsed >= duration - 5) && elapsed <= duration) {

      if (elapsed != duration) {
        if (!TtsManager.INSTANCE.isSpeaking(context)) {
          TtsManager.INSTANCE.speakText(context, "" + (duration - elapsed), false);
        }
        onPlayOtherSound(context, 1);
      } else {
        onPlayOtherSound(context, 2);
      }
    } else if (!speaking) {
      onPlayOtherSound(context, 0);
    }
  }

  @Override
  public void speakDelayed(Context context, int time, final OnSpeakFinished callback) {
    // The 20 ms post lets cancelPending drop the speech before it starts; DelayedSpeak checks the
    // engine itself when it runs.
    handler.postDelayed(new DelayedSpeak(this, context, time, callback), 20);
  }


  public String getReadyText(Context context) {
    return context.getString(StringIds.readyText);
  }

  public String getMidText(Context context) {
    return context.getString(StringIds.midText);
  }

  public String getHalfwayText(Context context) {
    return context.getString(StringIds.halfwayText);
  }

}
