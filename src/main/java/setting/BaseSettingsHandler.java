package setting;

import android.app.Activity;
import android.content.Context;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Dispatches settings row clicks and toggles by row id to the on* hooks; a subclass overrides the
 * hooks of the rows it handles. Rows that carry their own click listener (coach voice, training
 * rest, reset progress, FAQ, account, remove ads) are not dispatched here.
 */
public abstract class BaseSettingsHandler {

    public final SettingsHolder holder;

    public BaseSettingsHandler(SettingsHolder holder) {
        this.holder = holder;
    }

    /**
     * An id not listed below is ignored, and nothing is dispatched without an activity.
     */
    public void handleRowClick(int id, Activity activity) {
        // Hooks need a Context, so a click with no activity is dropped instead of passing null on.
        if (activity == null) {
            return;
        }
        if (id == R.id.setting_sound_option) {
            onSoundOption(id, activity);
        } else if (id == R.id.setting_health_data) {
            onHealthData(id, activity);
        } else if (id == R.id.setting_reminder) {
            onReminderSettings(id, activity);
        } else if (id == R.id.setting_unit) {
            onUnit(id, activity);
        } else if (id == R.id.setting_language) {
            onLanguages(id, activity);
        } else if (id == R.id.setting_delete_data) {
            onResetApp(id, activity);
        } else if (id == R.id.setting_rate) {
            onRateUs(id, activity);
        } else if (id == R.id.setting_share) {
            onShareWithFriends(id, activity);
        } else if (id == R.id.setting_feedback) {
            onFeedback(id, activity);
        } else if (id == R.id.setting_privacy) {
            onPrivacyPolicy(id, activity);
        } else if (id == R.id.setting_version) {
            onVersionTap(id, activity);
        } else if (id == R.id.setting_test_tts) {
            onTestTtsEngine(id, activity);
        } else if (id == R.id.setting_switch_tts) {
            onSwitchTtsEngine(id, activity);
        } else if (id == R.id.setting_more_tts) {
            onMoreTtsEngines(id, activity);
        } else if (id == R.id.setting_download_tts_data) {
            onDownloadTtsData(id, activity);
        } else if (id == R.id.setting_voice_language) {
            onVoiceLanguage(id, activity);
        } else if (id == R.id.setting_system_tts) {
            onSystemTtsSettings(id, activity);
        }
    }

    /**
     * checked is the state the toggle row shows (the state before this tap).
     */
    public void handleRowToggle(int id, boolean checked, Activity activity) {
        // A toggle with no activity is dropped, as for clicks.
        if (activity == null) {
            return;
        }
        // Only the Google Fit row is a toggle dispatched here; other ids are ignored.
        if (id == R.id.setting_sync_google) {
            onGoogleFit(id, checked, activity);
        }
    }

    /**
     * Empty by default: a row whose hook is not overridden does nothing when clicked.
     */
    public void onSoundOption(int id, Context context) {
    }

    public void onHealthData(int id, Context context) {
    }

    public void onReminderSettings(int id, Context context) {
    }

    public void onUnit(int id, Context context) {
    }

    /**
     * Takes an Activity, not a Context, so an override may use activity-only calls.
     */
    public void onLanguages(int id, Activity activity) {
    }

    public void onResetApp(int id, Context context) {
    }

    public void onRateUs(int id, Context context) {
    }

    public void onShareWithFriends(int id, Context context) {
    }

    public void onFeedback(int id, Context context) {
    }

    public void onPrivacyPolicy(int id, Context context) {
    }

    public void onVersionTap(int id, Context context) {
    }

    /**
     * isOpen receives the before-tap state, so an override that turns Fit on is called with false.
     */
    public void onGoogleFit(int id, boolean isOpen, Context context) {
    }

    public void onTestTtsEngine(int id, Context context) {
    }

    /**
     * Takes an Activity, not a Context, so an override may use activity-only calls.
     */
    public void onSwitchTtsEngine(int id, Activity activity) {
    }

    public void onMoreTtsEngines(int id, Context context) {
    }

    public void onDownloadTtsData(int id, Context context) {
    }

    public void onVoiceLanguage(int id, Context context) {
    }

    public void onSystemTtsSettings(int id, Context context) {
    }
}
