package tts.provider;

import android.content.Context;

import callback.NameListener;

/**
 * Lets TtsManager swap the speech engine behind one small interface.
 */
public interface TtsProvider {
   boolean isAvailable();

   void speak(Context context, String text, boolean immediate, NameListener listener, boolean force);

   void stop(Context context);

   boolean isSpeaking(Context context);

   boolean canSpeak(Context context, String text, boolean force);

   /**
    * True when the provider gives no done callback; prompters then report completion after a delay.
    */
   default boolean usesTimedCallback() {
      return false;
   }
}
