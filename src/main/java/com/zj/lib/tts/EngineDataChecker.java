package com.zj.lib.tts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.util.Set;

/**
 * Checks the Google TTS engine: whether its package is installed, and whether the running engine's
 * voice has its data.
 */
public final class EngineDataChecker {
    private static final String GOOGLE_TTS = "com.google.android.tts";

    private EngineDataChecker() {
    }

    public static boolean isInstalled(Context context) {
        try {
            // Flags 0: only the package's existence matters, and a missing package throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(GOOGLE_TTS, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Looks at the voice of TtsManager2's engine; no engine or no voice counts as missing data, and
     * so does a voice feature containing "notInstalled".
     */
    public static boolean isVoiceDataAvailable(Context context) {
        // Voice and getVoice() need API 21; older systems are taken to have the data.
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        TextToSpeech tts = TtsManager2.getInstance(context).tts;
        if (tts == null) {
            return false;
        }
        Voice voice = tts.getVoice();
        if (voice == null) {
            return false;
        }
        Set<String> features = voice.getFeatures();
        if (features != null) {
            for (String feature : features) {
                // Matches TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED, which marks a voice whose
                // data is not yet downloaded.
                if (feature != null && feature.contains("notInstalled")) {
                    return false;
                }
            }
        }
        return true;
    }
}
