/*
 * Speaks workout prompts by reading the session's current state, current action and names, then
 * queuing phrases through the TTS manager. The speaking flag is true from when this prompter
 * queues a phrase until a callback sees that phrase finish. Each callback compares the finished
 * utterance's text with the text that was queued, so other utterances finishing leave the flag
 * alone. Delayed speech and delayed completion reports run on the handler, and cancelPending
 * clears them. Subclasses supply the prompts for each phase by overriding the text getters and the
 * announce methods, most of which do nothing here.
 */
package app.workout;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import app.session.WorkoutSession;
import callback.NameListener;
import res.StringIds;
import tts.provider.TtsManager;

public class BaseVoicePrompter {

  /**
   * Session whose current state, current action, names, URL text and exercise list drive every
   * prompt; it is set once in the constructor.
   */
  protected WorkoutSession config;
  /**
   * Subclasses check this flag so that counts and cues do not talk over a phrase this prompter has
   * queued.
   */
  protected boolean speaking;
  /**
   * Created with no looper argument, so it posts to the looper of the thread that built the
   * prompter; all delayed speech and delayed onDone calls go through it.
   */
  protected Handler handler = new Handler();

  public BaseVoicePrompter(WorkoutSession listener) {
    config = listener;
  }

  protected String getExerciseText(Context context) {
    return context.getString(StringIds.exerciseText);
  }

  protected String getRestText(Context context) {
    return context.getString(StringIds.restText);
  }

  protected String getResumeText(Context context) {
    return context.getString(StringIds.resumeText);
  }

  protected String getPrepareText(Context context) {
    return context.getString(StringIds.prepareText);
  }

  /**
   * Hook for subclasses to alter text before it is spoken; speakText passes its decorate flag
   * here, and the base returns the text unchanged.
   */
  protected String decorateText(boolean assignedAlready, String text) {
    return text;
  }

  /**
   * Hook for sound cues. Callers in these files pass 0 for an ordinary tick, 1 for one of the last
   * few counts, 2 for the final count and 3 at the halfway point; the base plays no sound.
   */
  protected void onPlayOtherSound(Context context, int type) {
    new StringBuilder().append("onPlayOtherSound: ").append(type);
  }

  /**
   * Removes every runnable still pending on the handler, which covers both delayed speech and
   * delayed completion reports.
   */
  public void cancelPending() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }

  public void speakStart(final Context context) {
    TtsManager.INSTANCE.speakText(context, getExerciseText(context), true);
  }

  /**
   * Speaks the exercise text and reports completion to listener with that same text. If the engine
   * is busy, paused or muted, nothing is spoken and onDone fires after one second, so the caller
   * is not left waiting.
   */
  public void speakThen(final Context context, final NameListener listener) {

    if (com.zj.lib.tts.TtsManager.isSpeaking(context) || com.zj.lib.tts.TtsManager.isPaused() || com.zj.lib.tts.TtsManager.getInstance()
        .isMuted(context)) {
      // Skip speaking and report completion after a short delay
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          listener.onDone(getExerciseText(context));
        }
      }, 1000);
    } else {
      // When the provider uses a timed callback, completion is reported by a fixed one-second post
      // instead of waiting on the engine.
      if (TtsManager.INSTANCE.getProvider().usesTimedCallback()) {
        TtsManager.INSTANCE.speakText(context, getExerciseText(context), true);
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            listener.onDone(getExerciseText(context));
          }
        }, 1000);
      } else {
        TtsManager.INSTANCE
            .speakWithCallback(context, getExerciseText(context), true, new NameListener() {
              @Override
              public void onDone(String name) {
                // Utterances other than the exercise text are ignored, so listener hears only
                // about this request.
                if (name.equals(getExerciseText(context))) {
                  listener.onDone(name);
                }
              }
            });
      }

    }
  }

  public void announceTime(final Context context, final int elapsed, int total, boolean verbose,
      final TextView tv) {

  }

  public void announceStep(final Context context, final int currentStep, final boolean isExercise,
      boolean stateSwitched,
      boolean verbose, ProgressListener progressListener) {

  }

  public void announceBeat(final Context context, final int currentStep, final boolean isExercise,
      boolean verbose) {

  }

  public void announceReady(Context context, final boolean longReady) {
    announceWithCallback(context, longReady, true);
  }

  /**
   * Queues the resume phrase, the current action's time, a rest phrase in seconds-based sessions,
   * and the state name. A timed state adds half the time and the prepare phrase. Both tagged
   * utterances share one listener, which clears speaking when the state's last phrase ends.
   */
  public void announceWithCallback(final Context context, final boolean longReady,
      final boolean initial) {
    try {
      // If the engine is already speaking, nothing is queued and speaking keeps its value.
      if (TtsManager.INSTANCE.isSpeaking(context)) {
        return;
      }
      NameListener start = new NameListener() {
        @Override
        public void onDone(String name) {
          if (name == null) {
            return;
          }
          // initial is true from announceReady and false from speakPrepare; only the initial
          // prompt can go on to speak the current exercise name.
          if (initial) {
            // The untimed comparison uses the lower-cased name, so the state name has to be lower
            // case to match.
            if ((!config.getCurrentState().isTimed && TextUtils.equals(name.toLowerCase(),
                config.getCurrentState().name)) || (config.getCurrentState().isTimed && TextUtils
                .equals(name,
                    getPrepareText(context)))) {
              BaseVoicePrompter.this.speaking = false;
              // With longReady false the prompt ends here. With it true, the current name is
              // spoken one second later, as long as the session has at least one exercise.
              if (!longReady) {
                return;
              }

              if (config.exerciseList != null && config.exerciseList.size() > 0) {
                speakDelayedText(context, config.currentName, false, 1000);

              }
            }
          }
          // Clears speaking when the prompt's last phrase ends: the prepare phrase for a timed
          // state, the state name otherwise.
          if (config.getCurrentState().isTimed ? TextUtils.equals(name,
              getPrepareText(context)) : TextUtils.equals(name, config.getCurrentState().name)) {
            BaseVoicePrompter.this.speaking = false;
          }
          // When the chained current name finishes, a single space is queued with no callback.
          if (TextUtils.equals(name, config.currentName)) {
            BaseVoicePrompter.this.speaking = false;
            TtsManager.INSTANCE.speakWithCallback(context, " ", false, null);
          }
        }
      };
      // Set before anything is queued, so subclass announce methods see the prompter as busy at
      // once.
      speaking = true;
      TtsManager.INSTANCE.speakText(context, getResumeText(context), false);
      // Example: an action time of 30 speaks "30" here and, for a timed state, "15" further down,
      // since integer division halves it.
      TtsManager.INSTANCE.speakText(context, "" + config.getCurrentAction().time, false);
      if (config.isSecondsBased()) {
        TtsManager.INSTANCE.speakText(context, getRestText(context), false);
      }
      TtsManager.INSTANCE.speakWithCallback(context, config.getCurrentState().name, false, start);

      if (config.getCurrentState().isTimed) {
        TtsManager.INSTANCE.speakText(context,
            "" + config.getCurrentAction().time / 2, false);
        TtsManager.INSTANCE.speakWithCallback(context, getPrepareText(context), false, start);
      }
    } catch (Exception e) {
      // Any exception while building or queuing the prompt is printed and swallowed.
      e.printStackTrace();
    }
  }

  public void speakDelayed(final Context context,
      final int time,
      OnSpeakFinished start
  ) {

  }

  /**
   * Example with duration 20: elapsed 19 calls announceReady with longReady true. Elapsed 3 and 2
   * speak the number with cue 1, and elapsed 1 speaks "1" with cue 2. Higher values get cue 0, and
   * elapsed 0 gets nothing. A number is skipped while the engine is speaking, but its cue still
   * plays.
   */
  public void announceCountdown(final Context context, final int elapsed, final int duration,
      boolean started,
      boolean playNoise,
      boolean unpaused) {
    if (elapsed == duration - 1) {
      announceReady(context, duration >= 15);
    }
    if (elapsed <= 3 && elapsed > 0) {
      if (!TtsManager.INSTANCE.isSpeaking(context)) {
        TtsManager.INSTANCE.speakText(context, ("" + elapsed), false);
      }
      if (elapsed == 1) {
        onPlayOtherSound(context, 2);
      } else {
        onPlayOtherSound(context, 1);
      }

    }
    if (elapsed > 3) {
      onPlayOtherSound(context, 0);
    }
  }

  public void announceStart(final Context context) {

  }

  public void announceRest(final Context context, final int elapsed, int duration, boolean verbose,
      boolean stateSwitched, boolean started) {
  }

  public void announceFinish(final Context context, final boolean verbose) {

  }

  /**
   * Speaks tts after delay milliseconds, with no decoration.
   */
  public void speakDelayedText(final Context context,
      final String tts,
      final boolean interrupt,
      final long delay
  ) {
    speakText(context, tts, false, interrupt, delay);
  }

  /**
   * Posts the speech to the handler after delay ms, so cancelPending can drop it before it starts;
   * empty or null text returns at once.
   */
  public void speakText(final Context context,
      final String text,
      final boolean decorate,
      final boolean interrupt,
      final long delay
  ) {
    if (TextUtils.isEmpty(text)) {
      return;
    }

    try {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          BaseVoicePrompter.this.speaking = true;
          // The decorated result is both spoken and compared in the callback, so the flag clears
          // only for this utterance.
          String result = decorateText(decorate, text);
          TtsManager.INSTANCE
              .speakTtsItem(context, new com.zj.lib.tts.VoiceItem(result, 1), interrupt, new
                  NameListener() {
                    @Override
                    public void onDone(String name) {
                      if (TextUtils.equals(name, result)) {
                        BaseVoicePrompter.this.speaking = false;
                      }
                    }
                  }, true);
        }
      }, delay);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Receives the running repetition count from ExerciseVoicePrompter.announceExercise each time
   * the count advances.
   */
  public interface ProgressListener {

    void onProgress(int i);
  }

  /**
   * Called when a delayed speak finishes, or straight away when it is skipped.
   */
  public interface OnSpeakFinished {

    void onFinished();
  }
}
