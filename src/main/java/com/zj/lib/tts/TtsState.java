/*
 * Holds shared engine data in a lazily created singleton: installed engines, chosen index, voices
 * and flags. It also answers whether TTS can be used.
 */
package com.zj.lib.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TtsState {
    public List<TextToSpeech.EngineInfo> engines;
    public int engineIndex;
    public String engineName;
    private static TtsState instance;
    public boolean initialized;
    public JSONArray voices;
    public boolean fallback;

    public TtsState() {
        this.initialized = false;
        engines = new ArrayList<>();
    }

    public static TtsState getInstance() {
        if(instance == null) {
            instance = new TtsState();
        }
        return instance;
    }

    public boolean isAvailable(Context context) {
        // TTS is available only when the saved can-use flag is true and TtsManager2 holds an
        // engine; setEnabled changes only that flag.
        return TtsSettings.INSTANCE.isTtsCanUse() && TtsManager2.getInstance(context).tts != null;
    }

    public void setEnabled(Context context, boolean ttsCanUse) {
        TtsSettings.INSTANCE.setTtsCanUse(ttsCanUse);
    }
}
