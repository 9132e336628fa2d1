/*
 * Singleton that takes sound configs when TTS playback is switched off. submitConfig rejects a
 * null config through Checks.checkNotNull, and flush is what TtsSpeaker.stopSpeaking calls in that
 * mode.
 */
package app.audio;

import android.annotation.SuppressLint;

import checks.Checks;

import java.util.concurrent.ConcurrentHashMap;

import sound.SoundConfig;

public final class ConfigDispatcher {
   public static final ConfigDispatcher INSTANCE = new ConfigDispatcher();
   private static ConcurrentHashMap<Integer, SoundConfig> configs = new ConcurrentHashMap<>();

   private ConfigDispatcher() {
   }

   @SuppressLint({"CheckResult"})
   public static final void submitConfig(final SoundConfig config) {
      Checks.checkNotNull(config, "config");
   }

   public final void flush() {
   }
}
