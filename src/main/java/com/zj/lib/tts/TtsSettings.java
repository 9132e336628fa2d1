/*
 * Stores the app's text-to-speech state, such as mute flags, engine name and label, voice settings
 * and guide flags and counts, as key/value pairs in Android SharedPreferences behind one shared
 * instance. Setters and getters resolve their file through getPreferences, which picks
 * "SevenMins-TTS" when useLegacyPrefs is set and "tts_sp" otherwise, so a write and a later read
 * meet only if both see the same flag value. Writes go through the synchronized putString,
 * putBoolean and putInt helpers, which commit at once. Getters fall back to false, 0, "" or 1.0
 * when a key is absent.
 */
package com.zj.lib.tts;

import android.content.Context;
import android.content.SharedPreferences;

public final class TtsSettings {

    /**
     * The one instance; the private constructor keeps callers from making another, and getInstance
     * returns this same object.
     */
    public static final TtsSettings INSTANCE = new TtsSettings();
    // When set, settings are read from and written to the "SevenMins-TTS" preferences file.
    private static boolean useLegacyPrefs = false;

    // Debug flag the application sets at start (MainApplication.initAdsFlags).
    public boolean debug = false;

    private TtsSettings() {
    }

    public static TtsSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Always the "tts_sp" file in private mode, whatever useLegacyPrefs says; the label methods
     * and isVoiceMute call it directly.
     */
    private SharedPreferences getDefaultPreferences() {
        return AppContext.getContext().getSharedPreferences("tts_sp", Context.MODE_PRIVATE);
    }

    /**
     * Chooses the file on every call rather than caching it, so the choice follows useLegacyPrefs
     * at the moment of each read or write; all key accessors except the label pair and isVoiceMute
     * go through here.
     */
    private synchronized SharedPreferences getPreferences() {
        if (useLegacyPrefs) {
            return TtsPrefsProvider.getSevenMinsPreferences(AppContext.getContext());
        } else {
            return getDefaultPreferences();
        }
    }

    /**
     * Writes one string and commits synchronously, ignoring commit's boolean result; a null
     * preferences object makes it a no-op. Under the SharedPreferences contract a null value
     * removes the key, so a later getter returns its "" default. It shares the instance lock with
     * putBoolean, putInt and getPreferences, so writes made through this class do not interleave.
     */
    public synchronized void putString(SharedPreferences sharePreference, String key, String value) {
        if (sharePreference != null) {
            SharedPreferences.Editor editor = sharePreference.edit();
            if (editor != null) {
                SharedPreferences.Editor edited = editor.putString(key, value);
                if (edited != null) {
                    edited.commit();
                }
            }
        }
    }

    /**
     * Stored under "all_sound_mute", separate from "speaker_mute" and "voice_mute"; setting one
     * leaves the others unchanged.
     */
    public void setAllSoundMute(boolean value) {
        putBoolean(getPreferences(), "all_sound_mute", value);
    }

    /**
     * Returns false both when the key was never written and when getPreferences yields null.
     */
    public boolean isAllSoundMuted() {
        SharedPreferences sharePreference = getPreferences();
        if (sharePreference != null) {
            return sharePreference.getBoolean("all_sound_mute", false);
        }
        return false;
    }

    /**
     * Same commit pattern as putString, for a boolean; the write is attempted synchronously before
     * the method returns.
     */
    public synchronized void putBoolean(SharedPreferences sharePreference, String key, boolean value) {
        if (sharePreference != null) {
            SharedPreferences.Editor editor = sharePreference.edit();
            if (editor != null) {
                SharedPreferences.Editor edited = editor.putBoolean(key, value);
                if (edited != null) {
                    edited.commit();
                }
            }
        }
    }

    public void setHasCheckedDefaultEngine(boolean value) {
        putBoolean(getPreferences(), "has_checked_default_engine", value);
    }

    public boolean hasCheckedDefaultEngine() {
        SharedPreferences sharePreference = getPreferences();
        if (sharePreference != null) {
            return sharePreference.getBoolean("has_checked_default_engine", false);
        }
        return false;
    }

    public void setTtsDataNotInstalled(boolean value) {
        putBoolean(getPreferences(), "tts_data_not_install", value);
    }

    /**
     * The key is spelled "tts_data_not_install", and anything reading the raw file must use that
     * spelling.
     */
    public boolean isTtsDataNotInstalled() {
        SharedPreferences sharePreference = getPreferences();
        if (sharePreference != null) {
            return sharePreference.getBoolean("tts_data_not_install", false);
        }
        return false;

    }

    /**
     * Reads "speaker_enable_request_audio_focus", defaulting to false when the key is absent.
     */
    public boolean isSpeakerAudioFocusRequested() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            return preferences.getBoolean("speaker_enable_request_audio_focus", false);
        }
        return false;
    }

    public void setHasShownNoVoiceDataDialog(boolean value) {
        putBoolean(getPreferences(), "has_show_no_voice_data_dialog", value);
    }

    public boolean hasShownNoVoiceDataDialog() {
        SharedPreferences sharePreference = getPreferences();
        if (sharePreference != null) {
            return sharePreference.getBoolean("has_show_no_voice_data_dialog", false);
        }
        return false;
    }

    public void setHasShownTtsNotAvailableDialog(boolean value) {
        putBoolean(getPreferences(), "has_show_tts_not_available_dialog", value);
    }

    /**
     * Like hasShownNoVoiceDataDialog, this is a plain boolean with a false default, so it records
     * only whether the dialog was shown, not how often.
     */
    public boolean hasShownTtsNotAvailableDialog() {
        SharedPreferences sharePreference = getPreferences();
        if (sharePreference != null) {
            return sharePreference.getBoolean("has_show_tts_not_available_dialog", false);
        }
        return false;

    }

    public synchronized void putInt(SharedPreferences sharePreference, String key, int value) {
        if (sharePreference != null) {
            SharedPreferences.Editor editor = sharePreference.edit();
            if (editor != null) {
                SharedPreferences.Editor edited = editor.putInt(key, value);
                if (edited != null) {
                    edited.commit();
                }
            }
        }

    }

    /**
     * Set by the no-TTS guide (Skip, or its second showing); TtsManager then stops opening it.
     */
    public void setIgnoreNoTtsGuide(boolean isIgnore) {
        putBoolean(getPreferences(), "ignore_no_tts_guide", isIgnore);
    }

    public boolean isIgnoreNoTtsGuide() {
        SharedPreferences sharePreference = getPreferences();
        if (sharePreference != null) {
            return sharePreference.getBoolean("ignore_no_tts_guide", false);
        }
        return false;
    }

    public void setSelectedPreferredTtsEngine(boolean value) {
        putBoolean(getPreferences(), "is_selected_preferred_tts_engine", value);
    }

    /**
     * Overwrites the stored count with the given value rather than adding to it; for example,
     * after reading 1, calling setNtGuideShowCount(2) records a second showing.
     */
    public void setNtGuideShowCount(int count) {
        putInt(getPreferences(), "nt_tts_guide_show_count", count);
    }

    /**
     * Returns 0 for a fresh file or null preferences, so before any showing the count reads 0.
     */
    public int getNtTtsGuideShowCount() {
        SharedPreferences sharePreference = getPreferences();
        if (sharePreference != null) {
            return sharePreference.getInt("nt_tts_guide_show_count", 0);
        }
        return 0;

    }

    public void setShowNoTtsTip(boolean value) {
        putBoolean(getPreferences(), "show_no_tts_tip", value);
    }

    public boolean isShowNoTtsTip() {
        SharedPreferences sharePreference = getPreferences();
        if (sharePreference != null) {
            return sharePreference.getBoolean("show_no_tts_tip", false);
        }
        return false;

    }

    public void setSpeakerMute(boolean value) {
        putBoolean(getPreferences(), "speaker_mute", value);
    }

    public boolean isSpeakerMute() {
        SharedPreferences sharePreference = getPreferences();
        if (sharePreference != null) {
            return sharePreference.getBoolean("speaker_mute", false);
        }
        return false;

    }

    public void setTtsCanUse(boolean value) {
        putBoolean(getPreferences(), "tts_can_use", value);
    }

    /**
     * Reads false until setTtsCanUse(true) has been stored in the current file, including on first
     * launch.
     */
    public boolean isTtsCanUse() {
        SharedPreferences sharePreference = getPreferences();
        if (sharePreference != null) {
            return sharePreference.getBoolean("tts_can_use", false);
        }
        return false;

    }

    // The legacy preferences file keeps the label under the key spelled "lable".
    public void setTtsEngineLabel(String value) {
        // Tests useLegacyPrefs itself instead of calling getPreferences, since the key name as
        // well as the file changes with the flag; a label written with the flag off is not seen
        // after it is turned on.
        if (useLegacyPrefs) {
            putString(TtsPrefsProvider.getSevenMinsPreferences(AppContext.getContext()), "tts_engine_lable", value);
        } else {
            putString(getDefaultPreferences(), "tts_engine_label", value);
        }
    }

    /**
     * Mirrors the setter's branching so each mode reads the key it writes; every path that finds
     * nothing, including a null file, ends at the "" return below.
     */
    public String getTtsEngineLabel() {
        if (useLegacyPrefs) {
            SharedPreferences sharedPreferences = TtsPrefsProvider.getSevenMinsPreferences(AppContext.getContext());
            if (sharedPreferences != null) {
                String engineLable = sharedPreferences.getString("tts_engine_lable", "");
                if (engineLable != null) {
                    return engineLable;
                }
            }
        } else {
            SharedPreferences sharedPreferences = getDefaultPreferences();
            if (sharedPreferences != null) {
                String engineLable = sharedPreferences.getString("tts_engine_label", "");
                if (engineLable != null) {
                    return engineLable;
                }
            }
        }
        return "";
    }

    /**
     * Unlike the label, the engine name uses one key spelling in both files, so getPreferences
     * alone picks the file.
     */
    public void setTtsEngineName(String value) {
        putString(getPreferences(),
                "tts_engine_name", value);
    }

    /**
     * Returns "" when nothing is stored, when the value was cleared with null, or when preferences
     * are null.
     */
    public String getTtsEngineName() {
        SharedPreferences sharePreference = getPreferences();
        if (sharePreference != null) {
            String engineName = sharePreference.getString("tts_engine_name", "");
            if (engineName != null) {
                return engineName;
            }

        }
        return "";

    }

    /**
     * Stores the voice configuration as one opaque string; this class neither parses nor checks
     * it.
     */
    public void setVoiceConfig(String value) {
        putString(getPreferences(),
                "voice_config", value);
    }

    public String getVoiceConfig() {
        SharedPreferences sharePreference = getPreferences();
        if (sharePreference != null) {
            String config = sharePreference.getString("voice_config", "");
            if (config != null) {
                return config;
            }

        }
        return "";

    }

    /**
     * Stored as plain text under "voice_language"; getVoiceLanguage returns "" when it is unset or
     * cleared.
     */
    public void setVoiceLanguage(String value) {
        putString(getPreferences(),
                "voice_language", value);
    }

    public String getVoiceLanguage() {
        SharedPreferences sharePreference = getPreferences();
        if (sharePreference != null) {
            String language = sharePreference.getString("voice_language", "");
            if (language != null) {
                return language;
            }

        }
        return "";

    }

    /**
     * Reads from "tts_sp" through getDefaultPreferences even when useLegacyPrefs is set, unlike
     * the other flags.
     */
    public boolean isVoiceMute() {
        SharedPreferences preferences = getDefaultPreferences();
        if (preferences != null) {
            return preferences.getBoolean("voice_mute", false);
        }
        return false;
    }

    /**
     * Falls back to 1.0f, not 0, when the key is absent or preferences are null.
     */
    public float getTtsVoiceVolume() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            return preferences.getFloat("tts_voice_volume", 1.0f);
        }
        return 1.0f;
    }

}
