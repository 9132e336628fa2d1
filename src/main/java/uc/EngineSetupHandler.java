package uc;

import android.content.Context;

/**
 * Opens the place where the user can get more TTS engines, in place of the Play Store search.
 */
public interface EngineSetupHandler {
    /**
     * Gets a Context, not an Activity, so starting an activity may need FLAG_ACTIVITY_NEW_TASK.
     */
    void launchEngineSettings(Context context);
}
