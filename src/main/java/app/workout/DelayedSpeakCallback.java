/*
 * Listens for DelayedSpeak's duration phrase. When the finished utterance matches that text, it
 * clears the prompter's speaking flag and then calls the optional finish callback.
 */
package app.workout;

import android.text.TextUtils;

import callback.NameListener;

class DelayedSpeakCallback implements NameListener {

     DelayedSpeak delayedSpeak;
     String myStringIds;

    DelayedSpeakCallback(DelayedSpeak delayedSpeak, String result) {
      this.delayedSpeak = delayedSpeak;
      myStringIds = result;
    }

    @Override
    public void onDone(String name) {
      if (TextUtils.equals(myStringIds, name)) {
        delayedSpeak.voicePrompter.speaking = false;
        if (delayedSpeak.callback == null) {
          return;
        }
        delayedSpeak.callback.onFinished();
      }
    }

  }
