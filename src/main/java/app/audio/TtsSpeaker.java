/*
 * Plays a named voice prompt. speak finds the audio file, copies it for premium use, wraps it in a
 * SoundConfig and sends it to SoundChannelPlayer, or to ConfigDispatcher when TTS is disabled in
 * TtsConfig. stopSpeaking picks its target by the same flag.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.content.Context;

import checks.Checks;

import java.io.File;

import sound.SoundConfig;

import app.audio2.AudioFileCopier;
import app.audio2.AudioFileStore;
import app.audio2.Callback;

public final class TtsSpeaker {
   public static final TtsSpeaker INSTANCE = new TtsSpeaker();
   /**
    * Passed to AudioFileStore.helper.getAudioFile on every speak call. It is static, so the
    * setting applies to all callers.
    */
   private static boolean cacheEnabled = true;

   private TtsSpeaker() {
   }

   public final boolean getCacheEnabled() {
      return cacheEnabled;
   }

   public final void setCacheEnabled(boolean value) {
      cacheEnabled = value;
   }

   @SuppressLint({"CheckResult"})
   public static final synchronized void speak(Context context, String name, boolean mute, final Callback callback, final long delay, boolean premium) {
      Checks.checkNotNull(context, "context");
      Checks.checkNotNull(name, "name");
      File file = AudioFileStore.helper.getAudioFile(context, name, cacheEnabled);
      File mFile = file;
      if (premium) {
         // For premium, the copy returned by AudioFileCopier.copyToCache is played instead of the
         // original file.
         mFile = AudioFileCopier.copyToCache(context, file);
      }

      if (TtsConfig.getTtsEnabled()) {
         SoundConfig config = new SoundConfig(0, mFile, 0, name, mute, delay, callback, 5, null);
         SoundChannelPlayer.play(config);
      } else {
         SoundConfig config = new SoundConfig(0, mFile, 0, name, mute, delay, callback, 5, null);
         ConfigDispatcher.submitConfig(config);
      }

   }

   // Uses default values for the arguments whose bits are set in mask.
   public static void speakDefault(Context context, String name, boolean mute, Callback callback, long delay, boolean premium, int mask, Object marker) {
      boolean muteValue;
      Callback callbackValue;
      long delayValue;
      boolean premiumValue;
      // Bits 4, 8, 16 and 32 default mute to true, callback to null, delay to 0 and premium to
      // true; other bits and marker are ignored. Example: mask 20 (4 | 16) gives mute true and
      // delay 0, while callback and premium come from the arguments.
      if ((mask & 4) != 0) {
         muteValue = true;
      } else {
         muteValue = mute;
      }

      if ((mask & 8) != 0) {
         callbackValue = null;
      } else {
         callbackValue = callback;
      }

      if ((mask & 16) != 0) {
         delayValue = 0L;
      } else {
         delayValue = delay;
      }

      if ((mask & 32) != 0) {
         premiumValue = true;
      } else {
         premiumValue = premium;
      }

      speak(context, name, muteValue, callbackValue, delayValue, premiumValue);
   }

   public static final void stopSpeaking() {
      if (TtsConfig.getTtsEnabled()) {
         SoundChannelPlayer.INSTANCE.stop();
      } else {
         ConfigDispatcher.INSTANCE.flush();
      }

   }
}
