package com.cylalor.permission.guide;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Guide for the settings that keep reminders from arriving: notifications turned off for the app,
 * exact alarms not allowed (Android 12+) and battery optimisation stopping the app in the
 * background. The guide dialog opens the settings page of the first thing that is missing.
 */
public class PermissionGuideHelper {

    /** Told when the user asks for the how-to video or, having followed the guide, still reports a problem. */
    public interface GuideCallback {
        void onVideoRequested();

        void onGuideResult();
    }

    /**
     * Static: the last listener set serves every dialog and stays referenced until it is replaced
     * with null.
     */
    private static GuideCallback listener;

    public static void setListener(GuideCallback callback) {
        listener = callback;
    }

    /**
     * True while any of the three checks fails, tested in the same order as the dialog uses.
     */
    public static boolean shouldShowGuide(Activity activity) {
        return settingsIntent(activity) != null;
    }

    public static void show(final Activity activity, String from) {
        // A finishing activity cannot show the dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.reminder_guide_title)
                .setMessage(R.string.reminder_guide_message)
                .setPositiveButton(R.string.reminder_guide_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Worked out again on tap, since a setting may have changed while the
                        // dialog was open; null means nothing is left to fix.
                        Intent intent = settingsIntent(activity);
                        if (intent == null) {
                            return;
                        }
                        // Some devices lack a given settings page; the failure is only logged and
                        // the dialog still closes.
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.reminder_guide_feedback, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onGuideResult();
                        }
                    }
                })
                .show();
    }

    /** The settings page for the first missing permission, or null when reminders can arrive. */
    private static Intent settingsIntent(Context context) {
        String pkg = context.getPackageName();
        // Only the first missing setting is returned, so the user fixes one per tap, notifications
        // first.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // The per-app notification page needs Android 8; older versions get the app details
            // page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
            }
            return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg));
        }
        // canScheduleExactAlarms exists only from Android 12; earlier versions skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // A missing service counts as allowed.
            if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                return new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + pkg));
            }
        }
        // Battery optimisation exists only from Android 6; earlier versions skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(pkg)) {
                // Opens the list of all apps, not this app's entry; no package is passed.
                return new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            }
        }
        return null;
    }
}
