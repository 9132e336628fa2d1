/*
 * Decides whether a TTS engine package should be marked disabled for the current voice language.
 * It parses the locale from the voice-language setting and reads the tts_filter_config string.
 * When that string is empty it applies a built-in rule; otherwise it looks the engine up in a JSON
 * list of filter items.
 */
package com.zj.lib.tts;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import kotlin.jvm.internal.Intrinsics;

import ads.AdUtils;

import java.util.List;
import java.util.Locale;

public final class TTSFilter {

    public final static boolean isDisabled(final Context context, String name) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(name, "name");
        try {
            Locale locale = LocaleUtils.parseLocale(context, TtsSettings.INSTANCE.getVoiceLanguage());
            String remoteFilterConfig = AdUtils.getConfigString(context, "tts_filter_config", "");
            Log.e("TTSInit","tts_filter_config: " + remoteFilterConfig);
            Intrinsics.checkNotNullExpressionValue(locale, "locale");
            Log.e("TTSInit","tts lan: " + locale.getLanguage());
            // Without a remote config, only the iflytek engine is filtered, and only for English.
            if (remoteFilterConfig == null || remoteFilterConfig.length() == 0) {
                if (Intrinsics.areEqual(name, "com.iflytek.tts") && Intrinsics.areEqual(locale.getLanguage(), Locale.ENGLISH.getLanguage())) {
                    return true;
                }
                return false;
            }
            // A parse error, or JSON that yields a null list, throws; the exception is caught
            // below and gives false.
            List<TTSFilterItem> filterItemList = new Gson().fromJson(remoteFilterConfig, (new TypeToken<List<TTSFilterItem>>() {}).getType());
            Intrinsics.checkNotNullExpressionValue(filterItemList, "Gson().fromJson(remoteFi\u2026TSFilterItem>>() {}.type)");
            // The first item whose name equals the engine decides: true if its languages contain
            // the locale's language code, such as en. When no item matches, the result is false.
            for (TTSFilterItem item : filterItemList) {
                if (Intrinsics.areEqual(item.getName(), name)) {
                    return item.getLanguages().contains(locale.getLanguage());
                }
            }
            return false;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

}
