package settings;

import android.content.Context;

import com.zj.lib.tts.AppContext;
import com.zj.lib.tts.TtsManager;

import app.promo.PrefsStore;

/**
 * Sound switches of the workout pages (le./settings. SoundSettings). Sound is on unless "mute all" is set; the coach
 * switch is the app's coach-tip setting; the before-mute states are kept for the sound dialog.
 */
public final class SoundSettings {
    public static final SoundSettings INSTANCE = new SoundSettings();
    /**
     * Preference keys; renaming them loses the saved before-mute states.
     */
    private static final String VOICE_STATUS_BEFORE_MUTE = "VOICE_STATUS_BEFORE_MUTE";
    private static final String COACH_STATUS_BEFORE_MUTE = "COACH_STATUS_BEFORE_MUTE";

    private SoundSettings() {
    }

    /**
     * The app context is read on each call, so these methods need no Context from the caller.
     */
    private Context context() {
        return AppContext.getContext();
    }

    public boolean isEnabled() {
        return !TtsManager.isSpeaking(context());
    }

    public boolean isCoachEnabled() {
        return PrefsStore.isCoachEnabled(context());
    }

    public void setCoachEnabled(boolean enabled) {
        PrefsStore.setCoachEnabled(context(), enabled);
    }

    public boolean getVoiceStatusBeforeMute() {
        // Defaults to true while nothing is saved yet.
        return PrefsStore.getBoolean(context(), VOICE_STATUS_BEFORE_MUTE, true);
    }

    public void setVoiceStatusBeforeMute(boolean on) {
        PrefsStore.setBoolean(context(), VOICE_STATUS_BEFORE_MUTE, on);
    }

    public boolean getCoachStatusBeforeMute() {
        // Defaults to true while nothing is saved yet, as for voice.
        return PrefsStore.getBoolean(context(), COACH_STATUS_BEFORE_MUTE, true);
    }

    public void setCoachStatusBeforeMute(boolean on) {
        PrefsStore.setBoolean(context(), COACH_STATUS_BEFORE_MUTE, on);
    }
}
