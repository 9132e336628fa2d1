/*
 * Builds an alert dialog with three sound switches and keeps them consistent with each other and
 * with the speech and coach settings. The constructor loads the current states into the switches
 * before attaching listeners, and afterwards onCheckedChanged applies each change. Turning
 * switchSound on saves and clears the other two switches, and turning it off restores them.
 * suppressCheck lets the other switches turn switchSound off without that save or restore running.
 * onClick only logs clicks, and a SoundDialogListener hears of every change and of the dismiss.
 */
package com.cylalor.workoutprocesslib.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import workout.WorkoutManager;

import com.zj.lib.tts.TtsManager;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import settings.SoundSettings;

import analytics.EventTracker;

public class DialogSound implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // 是否因为点击而触发checked事件
    private boolean suppressCheck = true;
    private SwitchCompat soundSwitch;
    private SwitchCompat coachSwitch;
    // 静音之前的语音状态
    private final String voiceMuteKey = "VOICE_STATUS_BEFORE_MUTE";
    // 静音之前的coach状态
    private final String coachMuteKey = "COACH_STATUS_BEFORE_MUTE";
    private SwitchCompat voiceSwitch;
    private AlertDialog dialog;
    private Context context;
    private DialogSound.SoundDialogListener dismissListener;

    public DialogSound(Context context) {
        this.context = context;
        // 初始化声音开关窗口
        AlertDialog.Builder builder = new ThemedAlertDialog.Builder(context);

        View contentView = LayoutInflater.from(context).inflate(LayoutIds.dialogSound, null);
        // Field names differ from the view ids: voiceSwitch holds switchSound, coachSwitch holds
        // switchVoice and soundSwitch holds switchCoach; onCheckedChanged goes by ids.
        voiceSwitch = contentView.findViewById(ViewIds.switchSound);
        coachSwitch = contentView.findViewById(ViewIds.switchVoice);
        soundSwitch = contentView.findViewById(ViewIds.switchCoach);
        LinearLayout llBgMusic = contentView.findViewById(ViewIds.llBgMusic);
        // The background music row is hidden when the manager returns an empty value.
        if (WorkoutManager.getInstance().getBgMusic(context).isEmpty()) {
            llBgMusic.setVisibility(View.GONE);
        }

        // 初始化选中状态
        boolean bVoiceOpen = TtsManager.isSpeaking(context);
        boolean bCoachOpen = !TtsManager.getInstance().isMuted(context.getApplicationContext());
        boolean bSoundOpen = SoundSettings.INSTANCE.isCoachEnabled();
        // States are set before the listeners are attached, so filling them in writes no settings
        // and fires no callbacks.
        voiceSwitch.setChecked(bVoiceOpen);
        coachSwitch.setChecked(bCoachOpen);
        soundSwitch.setChecked(bSoundOpen);

        voiceSwitch.setOnClickListener(this);
        coachSwitch.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        voiceSwitch.setOnCheckedChangeListener(this);
        coachSwitch.setOnCheckedChangeListener(this);
        soundSwitch.setOnCheckedChangeListener(this);

        builder.setView(contentView);
        builder.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // A failed dismiss is only printed.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) dismissListener.onDismiss();
            }
        });
        dialog = builder.create();

    }

    public void setDismissListener(DialogSound.SoundDialogListener listener) {
        dismissListener = listener;
    }

    public void show() {
        try {
            // Skips show when already showing, but the event is logged on every call.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            EventTracker.logEvent(context, "声音弹窗", "显示");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int id = button.getId();
        if (id == ViewIds.switchSound) {
            // The mute flag follows this switch on every change, including changes made in code.
            TtsManager.setMuted(context, isChecked);
            // 更新相应开关状态
            if (suppressCheck) {
                SoundSettings soundSettings = SoundSettings.INSTANCE;

                // 开启静音时保存并关闭其他开关, 关闭静音时复原静音之前的状态
                if (isChecked) {
                    // Unchecking the other two calls this method again for each switch that
                    // actually changes, which runs their own branches and fires onChanged again.
                    soundSettings.setVoiceStatusBeforeMute(coachSwitch.isChecked());
                    soundSettings.setCoachStatusBeforeMute(soundSwitch.isChecked());
                    coachSwitch.setChecked(false);
                    soundSwitch.setChecked(false);
                } else {
                    boolean coachMute = soundSettings.getVoiceStatusBeforeMute();
                    boolean soundMute = soundSettings.getCoachStatusBeforeMute();
                    coachSwitch.setChecked(coachMute);
                    soundSwitch.setChecked(soundMute);
                }
            }
            // Set back to true so the next change to this switch saves or restores again.
            suppressCheck = true;
        } else if (id == ViewIds.switchVoice) {
            if (isChecked) {
                // 开启播报, 则关闭 "静音"
                suppressCheck = false;
                voiceSwitch.setChecked(false);
                suppressCheck = true;
            }
            // Called whether the switch went on or off, always with true.
            TtsManager.getInstance().toggleEnabled(context.getApplicationContext(), true);
        } else if (id == ViewIds.switchCoach) {
            if (isChecked) {
                suppressCheck = false;
                voiceSwitch.setChecked(false);
                suppressCheck = true;
            }
            SoundSettings.INSTANCE.setCoachEnabled(isChecked);
        }

        // Runs after every change, including the nested ones caused by setChecked above.
        if (dismissListener != null) {
            dismissListener.onChanged();
        }
    }

    @Override
    public void onClick(View view) {
        SwitchCompat btn = (SwitchCompat) view;
        int id = view.getId();
        btn.isChecked();
        // Only logs analytics; state changes are handled in onCheckedChanged.
        if (id == ViewIds.switchSound) {
            EventTracker.logClick(context, "声音弹窗-sound");
        } else if (id == ViewIds.switchCoach) {
            EventTracker.logClick(context, "声音弹窗-coach");
        } else if (id == ViewIds.switchVoice) {
            EventTracker.logClick(context, "声音弹窗-voice");
        }
    }

    /**
     * onChanged follows each switch change and onDismiss follows any dismiss of the dialog.
     */
    public interface SoundDialogListener {
        void onChanged();

        void onDismiss();
    }
}
