package com.zj.lib.tts;

import android.content.Context;

/**
 * Keeps the default-engine walk state in TtsState. reset() runs after the user picks an engine or
 * a voice language, so a later CHECK_TTS_DATA walk starts from the first engine again.
 */
public class TtsManager3 {
    private static TtsManager3 instance;
    private final Context appContext;

    private TtsManager3(Context context) {
        // Keeps only the application context, so the singleton holds no activity.
        this.appContext = context.getApplicationContext();
    }

    public static synchronized TtsManager3 getInstance(Context context) {
        if (instance == null) {
            instance = new TtsManager3(context);
        }
        return instance;
    }

    public void reset() {
        // Clears every walk field, so the next walk starts at engine 0 with no fallback.
        TtsState state = TtsState.getInstance();
        state.engineIndex = 0;
        state.fallback = false;
        state.engineName = null;
        state.voices = null;
        state.engines.clear();
    }
}
