/*
 * Runnable posted by TimedVoicePrompter.speakDelayed. It speaks the session listener's name, then
 * one second of silence, then time as formatted duration text. DelayedSpeakCallback reports
 * completion when the duration text ends. If the engine is already speaking, nothing is spoken and
 * the callback fires at once.
 */
package app.workout;

import android.content.Context;

import tts.provider.TtsManager;

class DelayedSpeak implements Runnable {

     TimedVoicePrompter voicePrompter;
     Context context;
     int time;
     BaseVoicePrompter.OnSpeakFinished callback;

    DelayedSpeak(TimedVoicePrompter voicePrompter, Context context, int time,
        BaseVoicePrompter.OnSpeakFinished start) {
      this.voicePrompter = voicePrompter;
      this.context = context;
      this.time = time;
      callback = start;
    }

    @Override
    public void run() {
      try {
        if (!TtsManager.INSTANCE.isSpeaking(context)) {
          voicePrompter.speaking = true;

          TtsManager.INSTANCE.speakText(context, "" + voicePrompter.config.listener.name,
              false);
          String result = (
              TimeFormatter.formatDurationText(context, time));
          // One second of silence between the name and the duration phrase.
          com.zj.lib.tts.TtsManager2.getInstance(context).tts.playSilence(1000L, 1, null);
          TtsManager.INSTANCE.speakWithCallback(context, "" + result, false,
              new DelayedSpeakCallback(this, result));
        } else {
          if (callback != null) {
            callback.onFinished();
          }

        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
