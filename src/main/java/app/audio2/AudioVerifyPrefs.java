/*
 * Keeps audio bookkeeping in the private "audio_sp" SharedPreferences file. It stores three
 * things: a per-voice, per-language flag saying the base zip is in place; a timestamp of the last
 * verification per gender and code; and a playback rate. AudioAvailability reads the flag before
 * checking any clip, so clearing it makes every set unavailable until it is marked again. Writes
 * use apply, so they take effect in memory at once and reach disk asynchronously.
 */
package app.audio2;

import android.content.Context;
import android.content.SharedPreferences;

import app.audio.TtsConfig;

import com.zj.lib.tts.AppContext;

import kotlin.jvm.internal.Intrinsics;

public final class AudioVerifyPrefs {
    private static final String verifyTimeKey = "last_audio_verify_time";
    /**
     * Loaded once at class initialisation and never rewritten here, so a rate stored later is not
     * seen by this field in the running process.
     */
    private static float playRate = 1.0F;

    static {
        // Runs on first use of the class and needs AppContext to return a usable context by then;
        // a missing stored value gives 1.0.
        playRate = getPreferences(AppContext.getContext()).getFloat("audio_play_rate", 1.0F);
    }

    public static final float getPlayRate() {
        return playRate;
    }

    private static final SharedPreferences getPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = context.getSharedPreferences("audio_sp", 0);
        Intrinsics.checkNotNullExpressionValue(preferences, "context.getSharedPrefere…p\", Context.MODE_PRIVATE)");
        return preferences;
    }

    public static final long getVerifyTime(Context context, String gender, String code) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(gender, "gender");
        Intrinsics.checkNotNullParameter(code, "code");
        // Example key: gender "man" with code "en" reads "last_audio_verify_time_man_en". A result
        // of 0 means nothing was recorded.
        return getPreferences(context).getLong(verifyTimeKey + "_" + gender + "_" + code, 0L);
    }

    public static final boolean isBaseZipOk(Context context, boolean isMan) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = getPreferences(context);
        StringBuilder builder;
        String key;
        // The key is audio_data_<tag>_base_zip_ok for man and audio_data_woman_<tag>_base_zip_ok
        // for woman, and a missing key reads as false. The check, clear and mark methods must
        // build identical keys, or marks and checks stop matching.
        if (!isMan) {
            builder = new StringBuilder();
            key = builder.append("audio_data_woman_").append(TtsConfig.INSTANCE.getLanguageTag()).append("_base_zip_ok").toString();
        } else {
            builder = new StringBuilder();
            key = builder.append("audio_data_").append(TtsConfig.INSTANCE.getLanguageTag()).append("_base_zip_ok").toString();
        }

        return preferences.getBoolean(key, false);
    }

    public static final void clearBaseZipOk(Context context, boolean isMan) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor editor = getPreferences(context).edit();
        StringBuilder builder;
        String key;
        if (!isMan) {
            builder = new StringBuilder();
            key = builder.append("audio_data_woman_").append(TtsConfig.INSTANCE.getLanguageTag()).append("_base_zip_ok").toString();
        } else {
            builder = new StringBuilder();
            key = builder.append("audio_data_").append(TtsConfig.INSTANCE.getLanguageTag()).append("_base_zip_ok").toString();
        }

        // Writes false instead of removing the key, which reads the same as a missing key.
        editor.putBoolean(key, false).apply();
    }

    public static final void markBaseZipOk(Context context, boolean isMan) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor editor = getPreferences(context).edit();
        StringBuilder builder;
        String key;
        if (!isMan) {
            builder = new StringBuilder();
            key = builder.append("audio_data_woman_").append(TtsConfig.INSTANCE.getLanguageTag()).append("_base_zip_ok").toString();
        } else {
            builder = new StringBuilder();
            key = builder.append("audio_data_").append(TtsConfig.INSTANCE.getLanguageTag()).append("_base_zip_ok").toString();
        }

        editor.putBoolean(key, true).apply();
    }

    /**
     * The time is stored exactly as given, and getVerifyTime returns it unchanged, so the caller
     * defines its unit.
     */
    public static final void setVerifyTime(Context context, long time, String gender, String code) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(gender, "gender");
        Intrinsics.checkNotNullParameter(code, "code");
        getPreferences(context).edit().putLong(verifyTimeKey + "_" + gender + "_" + code, time).apply();
    }
}
