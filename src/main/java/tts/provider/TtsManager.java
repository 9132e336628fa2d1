/*
 * Facade that routes speech requests to one swappable TtsProvider, which is DefaultTtsProvider
 * unless setProvider replaces it. Every speak method ends in speakIfAllowed, which asks canSpeak
 * first and only then calls speak. The provider is static, so a replacement affects every caller
 * at once.
 */
package tts.provider;

import android.content.Context;

import checks.Checks;

import com.zj.lib.tts.VoiceItem;

import callback.NameListener;

public final class TtsManager {
   public static final TtsManager INSTANCE = new TtsManager();
   private static TtsProvider provider = (TtsProvider)(new DefaultTtsProvider());

   public final TtsProvider getProvider() {
      return provider;
   }

   public final void setProvider(TtsProvider provider) {
      // Checks.checkNotNull rejects null, so the delegating methods never see a null provider
      // after this setter.
      Checks.checkNotNull(provider, "<set-?>");
      TtsManager.provider = provider;
   }

   public final boolean isSpeaking(Context context) {
      return provider.isSpeaking(context);
   }

   public final void speakText(Context context, String text, boolean force) {
      Checks.checkNotNull(context, "context");
      Checks.checkNotNull(text, "text");
      // The force argument goes on as immediate while tag is fixed to false. canSpeak therefore
      // gets force false and still refuses while something is speaking.
      this.speakWithCallback(context, text, force, (NameListener)null);
   }

   public final void speakTtsItem(Context context, VoiceItem text, boolean force, NameListener listener, boolean tag) {
      Checks.checkNotNull(context, "context");
      Checks.checkNotNull(text, "text");
      Checks.checkNotNull(listener, "listener");
      String itemText = text.getName();
      // The VoiceItem's name is the text spoken; the item itself is not passed on.
      Checks.checkResultNotNull(itemText, "text.text");
      this.speakIfAllowed(context, itemText, force, listener, tag);
   }

   public final void stop(Context context) {
      Checks.checkNotNull(context, "context");
      provider.stop(context);
   }

   private TtsManager() {
   }

   public final void speakWithCallback(Context context, String text, boolean force, NameListener listener) {
      Checks.checkNotNull(context, "context");
      Checks.checkNotNull(text, "text");
      this.speakIfAllowed(context, text, force, listener, false);
   }

   public final void speakIfAllowed(Context context, String text, boolean immediate, NameListener bar, boolean tag) {
      Checks.checkNotNull(context, "context");
      Checks.checkNotNull(text, "text");
      // tag is passed to canSpeak as its force argument, and only immediate reaches speak. With
      // DefaultTtsProvider, tag true skips the is-speaking check.
      if (provider.canSpeak(context, text, tag)) {
         provider.speak(context, text, immediate, bar, tag);
      }

   }
}
