/*
 * Sound settings dialog with three linked switches: mute all sound, voice guidance and coach. The
 * constructor sets each switch from stored state before attaching listeners. onCheckedChanged
 * applies each change and cascades between the switches, while onClick only logs user taps. Muting
 * saves the voice and coach states and turns both off; turning voice or coach on unmutes. The
 * owner is told of every applied change, and of the dialog's dismissal, through DialogCallback.
 */
package com.cylalor.thirtydaylib.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.zj.lib.tts.TtsManager;
import com.cylalor.thirtydaylib.utils.MySoundUtil;

import app.LayoutIds;
import app.ids.StringIds;
import app.ids.TrainingManager;
import app.ViewIds;

import analytics.EventTracker;

import analytics.EventLogger;
import app.promo.PrefsStore;

public class DialogSound implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Context context;
    private AlertDialog dialog;
    private SwitchCompat soundSwitch;
    private SwitchCompat voiceSwitch;
    private SwitchCompat coachSwitch;

    private final String voiceStatusKey = "VOICE_STATUS_BEFORE_MUTE";
    private final String coachStatusKey = "COACH_STATUS_BEFORE_MUTE";

    private DialogCallback dismissCallback;

    /**
     * When true, a change to the sound switch also saves or restores the voice and coach switches.
     * The voice and coach branches set it false around their own unmute, so that unmute does not
     * restore the saved states over the user's choice.
     */
    private boolean suppressChecks = true;

    public interface DialogCallback {
        void onSettingChanged();
        void onDismiss();
    }

    public DialogSound(Context context) {
        this.context = context;

        AlertDialog.Builder builder = new ThemedAlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_sound, null);
        soundSwitch = (SwitchCompat) view.findViewById(ViewIds.switch_sound);
        voiceSwitch = (SwitchCompat) view.findViewById(ViewIds.switch_voice);
        coachSwitch = (SwitchCompat) view.findViewById(ViewIds.switch_coach);
        LinearLayout voiceLo = (LinearLayout) view.findViewById(ViewIds.ly_voice);

        // Only the voice row is hidden; the switch itself keeps its listeners.
        if (!TrainingManager.getInstance(context).isVoiceAvailable()) {
            voiceLo.setVisibility(View.GONE);
        }

        boolean isSound = TtsManager.isSpeaking(context);
        boolean isVoice = !TtsManager.getInstance().isMuted(context.getApplicationContext());
        boolean isCoach = PrefsStore.isCoachEnabled(context);

        // These are set before the listeners are attached below, so the initial state triggers no
        // settings writes and no callbacks.
        soundSwitch.setChecked(isSound);
        voiceSwitch.setChecked(isVoice);
        coachSwitch.setChecked(isCoach);

        soundSwitch.setOnClickListener(this);
        voiceSwitch.setOnClickListener(this);
        coachSwitch.setOnClickListener(this);

        soundSwitch.setOnCheckedChangeListener(this);
        voiceSwitch.setOnCheckedChangeListener(this);
        coachSwitch.setOnCheckedChangeListener(this);

        builder.setView(view);

        builder.setPositiveButton(StringIds.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (DialogSound.this.dialog != null && DialogSound.this.dialog.isShowing()) {
                        DialogSound.this.dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Fires however the dialog closes, including through the OK button, and forwards to
        // dismissCallback if one is set.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });

        this.dialog = builder.create();
    }

    public void setDismissCallback(DialogCallback l) {
        this.dismissCallback = l;
    }

    public void show() {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }

            // Logged on every call, even when the dialog was already showing and show() was
            // skipped.
            EventLogger.log(context, "声音弹窗", "显示", "");
            EventTracker.trackEvent(context, "声音弹窗", "显示");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == ViewIds.switch_sound) {
            // A checked sound switch means muted; TtsManager and the shared MySoundUtil both get
            // that same flag.
            TtsManager.setMuted(context, isChecked);
            MySoundUtil.getInstance(context).setMuted(isChecked);

            // muting remembers the voice/coach states, unmuting restores them
            if (suppressChecks) {
                if (isChecked) {
                    PrefsStore.saveBoolean(context, voiceStatusKey, voiceSwitch.isChecked());
                    PrefsStore.saveBoolean(context, coachStatusKey, coachSwitch.isChecked());
                    // Unchecking re-enters onCheckedChanged for each switch that was on: voice
                    // calls toggleEnabled and coach saves false, each with its own
                    // onSettingChanged call.
                    voiceSwitch.setChecked(false);
                    coachSwitch.setChecked(false);
                } else {
                    // Falls back to the switch's current state when nothing was saved, which
                    // leaves that switch unchanged. Example: voice on and coach off before muting
                    // come back as on and off after unmuting.
                    boolean backVoice  = PrefsStore.getBoolean(context, voiceStatusKey, voiceSwitch.isChecked());
                    boolean backCoach = PrefsStore.getBoolean(context, coachStatusKey, coachSwitch.isChecked());
                    voiceSwitch.setChecked(backVoice);
                    coachSwitch.setChecked(backCoach);
                }
            }

            // Resets the flag after a cascade from the voice or coach branch, so the next change
            // to the sound switch saves or restores again.
            suppressChecks = true;

        } else if (id == ViewIds.switch_voice) {
            if (isChecked) {
                suppressChecks = false;
                // If the sound switch was checked, this unmutes through the sound branch with the
                // flag false, so the saved states are not restored; if the switch was already
                // unchecked, no listener fires.
                soundSwitch.setChecked(false);
                suppressChecks = true;
            }

            TtsManager.getInstance().toggleEnabled(context.getApplicationContext(), true);

        } else if (id == ViewIds.switch_coach) {
            if (isChecked) {
                suppressChecks = false;
                soundSwitch.setChecked(false);
                suppressChecks = true;
            }
            // The coach setting is stored directly from the new state, in either direction.
            PrefsStore.setCoachEnabled(context, isChecked);
        }
        // Runs once for every switch change, so one tap that cascades reports several times.
        // Example: muting with voice and coach both on reports three times.
        if (dismissCallback != null) {
            dismissCallback.onSettingChanged();
        }

    }

    @Override
    public void onClick(View view) {
        SwitchCompat sw = (SwitchCompat) view;
        int id = view.getId();
        // Click listeners run only for user taps and after the switch has toggled, so c is the new
        // state; changes made by the cascade are not logged.
        boolean c = sw.isChecked();
        if (id == ViewIds.switch_sound) {
            EventLogger.log(context, "声音弹窗", "sound", c + "");
            EventTracker.trackAction(context, "声音弹窗-sound");
        } else if (id == ViewIds.switch_coach) {
            EventLogger.log(context, "声音弹窗", "coach", c + "");
            EventTracker.trackAction(context, "声音弹窗-coach");
        } else if (id == ViewIds.switch_voice) {
            EventLogger.log(context, "声音弹窗", "voice", c + "");
            EventTracker.trackAction(context, "声音弹窗-voice");
        }
    }
}
