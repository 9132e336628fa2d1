/*
 * Opens the "SevenMins-TTS" preferences file in private mode (0) for the given context.
 */
package com.zj.lib.tts;

import android.content.Context;
import android.content.SharedPreferences;

class TtsPrefsProvider {
    static synchronized SharedPreferences getSevenMinsPreferences(Context context) {
        return context.getSharedPreferences("SevenMins-TTS", 0);
    }
}
