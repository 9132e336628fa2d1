/*
 * Reads the wait between audio verifications from remote config, in milliseconds.
 */
package audio.verify;

import android.content.Context;

import ads.AdUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AudioVerifyConfig {
   public static final AudioVerifyConfig INSTANCE = new AudioVerifyConfig();

   private AudioVerifyConfig() {
   }

   public static final long getVerifyInterval(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Default interval is three days in milliseconds
      String value = AdUtils.getConfigString(
         context, "frequency_time_to_verify_audio", String.valueOf(259200000L)
      );
      Intrinsics.checkNotNullExpressionValue(value, "ServerData.getRemoteConf\u2026UDIO.toString()\n        )");
      // A value that is not a whole number, such as "abc" or "1.5", parses to null and falls back
      // to 259200000. "3600000" gives one hour.
      Long parsed = StringsKt.toLongOrNull(value);
      long interval;
      if (parsed != null) {
         interval = parsed;
      } else {
         interval = 259200000L;
      }

      return interval;
   }
}
