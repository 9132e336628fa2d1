/*
 * TtsProvider that forwards every call to the library's TtsManager singleton. The single-type
 * import com.zj.lib.tts.TtsManager takes precedence over tts.provider.TtsManager in this package,
 * so these calls reach the library and not the app's facade.
 */
package tts.provider;

import android.content.Context;

import checks.Checks;

import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.VoiceItem;

import callback.NameListener;

public class DefaultTtsProvider implements TtsProvider {
   @Override
   public boolean isAvailable() {
      return true;
   }

   @Override
   public void speak(Context context, String text, boolean immediate, NameListener bar, boolean tag) {
      Checks.checkNotNull(context, "context");
      TtsManager engine = TtsManager.getInstance();
      VoiceItem item = new VoiceItem(text, 1);
      engine.speak(context, item, immediate, bar, tag);
   }

   @Override
   public boolean canSpeak(Context context, String text, boolean force) {
      Checks.checkNotNull(context, "context");
      if (TtsManager.getInstance().isMuted(context)) {
         return false;
      } else {
         // Muted always means false. Otherwise speech is allowed when text is not null and either
         // force is set or nothing is playing. Example: while speaking, force false gives false
         // and force true gives true.
         return (force || !TtsManager.getInstance().isSpeaking(context)) && text != null;
      }
   }

   @Override
   public boolean isSpeaking(Context context) {
      Checks.checkNotNull(context, "context");
      return TtsManager.getInstance().isSpeaking(context);
   }

   @Override
   public void stop(Context context) {
      Checks.checkNotNull(context, "context");
      TtsManager.getInstance().stop(context);
   }
}
