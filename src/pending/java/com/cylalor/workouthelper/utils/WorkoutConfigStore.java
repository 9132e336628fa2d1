/*
 * Stores three workout config strings in one private SharedPreferences file, suffixing each key
 * with the current display mode so live-action, 3D, Lottie and default modes keep separate copies.
 * Every method is static and synchronized on the class. Workout and update configs are written
 * with commit, which writes before returning, while the remote config uses apply, which returns at
 * once and writes in the background.
 */
package com.cylalor.workouthelper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import config.ModeConfig;

public class WorkoutConfigStore {
    /**
     * Modes are checked in order and the first true one wins, e.g. service_workout_config becomes
     * service_workout_config_3d in 3D mode; with no mode set the key is unchanged.
     */
    public static String withModeSuffix(String key) {
        if (ModeConfig.isLiveAction()) return key + "_liveaction";
        if (ModeConfig.is3d()) return key + "_3d";
        if (ModeConfig.isLottie()) return key + "_lottie";
        return key;
    }

    private static synchronized SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences("workouthelper_sp", Context.MODE_PRIVATE);
    }

    public static synchronized String getWorkoutConfig(Context ctx) {
        return getString2(ctx, withModeSuffix("service_workout_config"), "");
    }

    public static synchronized String getRemoteConfig(Context ctx) {
        return getString2(ctx, withModeSuffix("service_workout_remoteconfig"), "");
    }

    public static synchronized String getUpdateConfig(Context ctx, String defaultValue) {
        return getString2(ctx, withModeSuffix("service_workout_update_config"), defaultValue);
    }

    /**
     * Takes the key as given; getString2 and the put methods add no suffix, so callers using them
     * directly must pass the suffixed key themselves.
     */
    public static synchronized String getString2(Context ctx, String key, String defValue) {
        return getPrefs(ctx).getString(key, defValue);
    }

    public static synchronized void setWorkoutConfig(Context ctx, String config) {
        putStringCommit(ctx, withModeSuffix("service_workout_config"), config);
    }

    public static synchronized void setRemoteConfig(Context ctx, String config) {
        putStringAsync(ctx, withModeSuffix("service_workout_remoteconfig"), config);
    }

    public static synchronized void setUpdateConfig(Context ctx, String config) {
        putStringCommit(ctx, withModeSuffix("service_workout_update_config"), config);
    }

    public static synchronized void putStringAsync(Context ctx, String key, String value) {
        getPrefs(ctx).edit().putString(key, value).apply();
    }

    public static synchronized void putStringCommit(Context ctx, String key, String value) {
        getPrefs(ctx).edit().putString(key, value).commit();
    }
}
