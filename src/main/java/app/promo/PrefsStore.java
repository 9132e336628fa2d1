/*
 * Wraps two SharedPreferences files behind static typed getters and setters plus domain helpers:
 * "thirtyDayFit" for settings and records, and "userplan" for edited day plans. Typed writes to
 * the first file end by calling notifyPrefChanged, which forwards the key to
 * ProgressManager.instance, unless a notify flag is false. Userplan writes, clears and applyEdits
 * never notify. The low-level methods are synchronized on the class, while helpers such as
 * recordPlankChallenge and syncUnits chain several of them, so only each single step holds the
 * lock. Units, plank records, the training plan index and the new-user flag are each kept by
 * read-compare-write helpers built on these primitives.
 */
package app.promo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import analytics.DataLogger;

import java.util.Date;

public class PrefsStore {
    /**
     * commit writes to disk before returning and yields a success flag, which these Commit
     * variants drop; the apply variants below update memory at once and write in the background.
     */
    public static synchronized void saveBooleanCommit(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
        // Notifying after the edit means a listener that reads the key gets the new value, since
        // both commit and apply update the in-memory map first.
        notifyPrefChanged(context, key);
    }

    public static synchronized void saveIntCommit(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
        notifyPrefChanged(context, key);
    }

    public static synchronized void saveString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
        notifyPrefChanged(context, key);
    }

    /**
     * Same as saveString, but with notify false the value is stored without telling
     * ProgressManager.
     */
    public static synchronized void saveStringNotify(Context context, String key, String value, boolean notify) {
        getPrefs(context).edit().putString(key, value).apply();
        if (notify) {
            notifyPrefChanged(context, key);
        }
    }

    public static synchronized void saveInt(Context context, String key, int value) {
        saveIntNotify(context, key, value, true);
    }

    public static synchronized void saveIntNotify(Context context, String key, int value, boolean notify) {
        getPrefs(context).edit().putInt(key, value).apply();
        if (notify) {
            notifyPrefChanged(context, key);
        }
    }

    /**
     * value is unboxed for putLong, so a null Long throws NullPointerException.
     */
    public static synchronized void saveLong(Context context, String key, Long value) {
        getPrefs(context).edit().putLong(key, value).apply();
        notifyPrefChanged(context, key);
    }

    public static synchronized void saveFloat(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).apply();
        notifyPrefChanged(context, key);
    }

    public static synchronized void saveBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
        notifyPrefChanged(context, key);
    }

    public static synchronized boolean getBoolean2(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static synchronized int getInt2(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    /**
     * defaultValue is unboxed and must not be null; the stored long comes back boxed.
     */
    public static synchronized Long getLong2(Context context, String key, Long defaultValue) {
        return Long.valueOf(getPrefs(context).getLong(key, defaultValue.longValue()));
    }

    public static synchronized float getFloat2(Context context, String key, float defaultValue) {
        return getPrefs(context).getFloat(key, defaultValue);
    }

    public static synchronized void notifyPrefChanged(Context context, String key) {
        ProgressManager.instance.onPrefChanged(context, key);
    }

    private static synchronized SharedPreferences getPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("thirtyDayFit", 0);
    }

    public static synchronized String getThirtyDayFitString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static synchronized SharedPreferences getUserPlanPrefs(Context context) {
        return context.getSharedPreferences("userplan", 0);
    }

    /**
     * readUserPlanString, getUserPlanString and getUserPlanStringOrDefault read the same way, and
     * the three put methods below all apply without notifying, whatever their names suggest.
     */
    public static synchronized String readUserPlanString(Context context, String key, String defaultValue) {
        return getUserPlanPrefs(context).getString(key, defaultValue);
    }

    public static synchronized String getUserPlanString(Context context, String key, String defaultValue) {
        return getUserPlanPrefs(context).getString(key, defaultValue);
    }

    public static synchronized void putUserPlanString(Context context, String key, String value) {
        getUserPlanPrefs(context).edit().putString(key, value).apply();
    }

    public static synchronized void putUserPlanStringQuiet(Context context, String key, String value) {
        getUserPlanPrefs(context).edit().putString(key, value).apply();
    }

    public static synchronized void putUserPlanStringAsync(Context context, String key, String value) {
        getUserPlanPrefs(context).edit().putString(key, value).apply();
    }

    public static synchronized String getUserPlanStringOrDefault(Context context, String key, String defaultValue) {
        return getUserPlanPrefs(context).getString(key, defaultValue);
    }

    public static String getUserId(Context context) {
        // Returns the empty string when no id has been stored.
        return getPrefs(context).getString("sp_user_id", "");
    }

    public static int getTrainingPlanIndex(Context context) {
        return getInt2(context, "TRAINING_PLAN_INDEX", 0);
    }

    public static void setTrainingPlanIndex(Context context, int index) {
        saveIntCommit(context, "TRAINING_PLAN_INDEX", index);
    }

    public static int getIndexPageNum(Context context) {
        return getInt2(context, "INDEX_PAGE_NUM", 0);
    }

    public static void setIndexPageNum(Context context, int num) {
        saveIntCommit(context, "INDEX_PAGE_NUM", num);
    }

    public static int getCurrentTabIndex(Context context) {
        return getInt2(context, "CURRENT_TAB_INDEX", 0);
    }

    public static void setCurrentTabIndex(Context context, int index) {
        saveIntCommit(context, "CURRENT_TAB_INDEX", index);
    }

    public static int getRestTimes(Context context) {
        return getInt2(context, "rest_times_int", 30);
    }

    public static void setRestTimes(Context context, int v) {
        saveInt(context, "rest_times_int", v);
    }

    public static int getPlankChallengeTime(Context context) {
        return getInt2(context, "plank_challenge_time", 0);
    }

    public static void setPlankChallengeTime(Context context, int v) {
        saveInt(context, "plank_challenge_time", v);
    }

    public static int getLastPlankRecord(Context context) {
        return getInt2(context, "plank_challenge_last_record", 0);
    }

    public static long getBestPlankRecordTimestamp(Context context) {
        return getLong2(context, "plank_challenge_best_record_timestamp", 0L).longValue();
    }

    public static int getBestPlankRecord(Context context) {
        // The key string must match the one written by updateBestPlankRecord exactly; changing
        // either alone loses stored bests.
        return getInt2(context, "plank_challnege_best_record", 0);
    }

    // The weekly best only counts while its timestamp falls in the current week.
    public static int getBestWeekRecord(Context context) {
        if (!DateUtils.isSameWeek(new Date(System.currentTimeMillis()), new Date(getBestWeekRecordTimestamp(context)))) {
            return 0;
        }
        return getInt2(context, "plank_challenge_best_week_record", 0);
    }

    public static long getBestWeekRecordTimestamp(Context context) {
        return getLong2(context, "plank_challenge_best_week_record_timestamp", 0L).longValue();
    }

    public static int getWeightUnit(Context context) {
        return getPrefs(context).getInt("weight_unit", 0);
    }

    public static int getHeightUnit(Context context) {
        // The defaults 3 for height and 0 for weight form one of the two pairs that syncUnits
        // keeps, so a fresh install starts with paired units.
        return getPrefs(context).getInt("height_unit", 3);
    }

    public static void setWeightUnit(Context context, int v) {
        // saveInt applies asynchronously, yet syncUnits reads the new value right away because
        // apply updates the in-memory map before returning.
        saveInt(context, "weight_unit", v);
        syncUnits(context, true);
    }

    public static void setHeightUnit(Context context, int v) {
        saveInt(context, "height_unit", v);
        syncUnits(context, false);
    }

    public static void setLastInputWeight(Context context, float v) {
        saveFloat(context, "last_input_weight", v);
    }

    public static void setLastInputHeight(Context context, float v) {
        // The height is logged as text, so 170.5f becomes "170.5", before it is stored.
        DataLogger.logLastInputHeight(context, "" + v);
        saveFloat(context, "last_input_height", v);
    }

    public static void setLastInputHeightTime(Context context, long v) {
        saveLong(context, "last_input_height_time", Long.valueOf(v));
    }

    public static float getLastInputHeight(Context context) {
        return getPrefs(context).getFloat("last_input_height", 0.0f);
    }

    public static long getLastInputHeightTime(Context context) {
        return getPrefs(context).getLong("last_input_height_time", 0L);
    }

    public static float getLastInputWeight(Context context) {
        return getPrefs(context).getFloat("last_input_weight", 143.3f);
    }

    public static void setUserGender(Context context, int v) {
        saveInt(context, "user_gender", v);
        // TtsEngineHelper reads this key back and treats the stored value 1 as the choice that
        // sets TtsSpeaker's cache flag to true.
        DataLogger.logGender(context, WorkoutUtils.getGenderName(v));
    }

    public static void setUserBirthDate(Context context, long v) {
        saveLong(context, "user_birth_date", Long.valueOf(v));
        DataLogger.logBirthDate(context, v);
    }

    public static void setEnableCoachTip(Context context, boolean v) {
        saveBoolean(context, "enable_coach_tip", v);
    }

    public static void setShowNextDay(Context context, boolean v) {
        saveBoolean(context, "is_show_next_day", v);
    }

    public static boolean isEnableCoachTip(Context context) {
        return getBoolean2(context, "enable_coach_tip", true);
    }

    public static boolean isShowNextDay(Context context) {
        return getBoolean2(context, "is_show_next_day", true);
    }

    /**
     * getBoolean, setBoolean, getInt, getString and the coach and gender methods below only
     * forward to the typed methods above, so they share their keys, defaults and notification.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean2(context, key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        saveBoolean(context, key, value);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getInt2(context, key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getThirtyDayFitString(context, key, defaultValue);
    }

    public static boolean isCoachEnabled(Context context) {
        return isEnableCoachTip(context);
    }

    public static void setCoachEnabled(Context context, boolean v) {
        setEnableCoachTip(context, v);
    }

    public static void setGender(Context context, int v) {
        setUserGender(context, v);
    }

    public static void setUserLevel(Context context, int level) {
        saveInt(context, "user_level", level);
    }

    public static void setLevel(Context context, int level) {
        setUserLevel(context, level);
    }

    /**
     * Writes TRAINING_PLAN_INDEX, as setPlanIndex does, not user_level; setLevelIndex writes
     * INDEX_PAGE_NUM instead.
     */
    public static void setWorkoutLevel(Context context, int level) {
        setTrainingPlanIndex(context, level);
    }

    public static void setPlanIndex(Context context, int index) {
        setTrainingPlanIndex(context, index);
    }

    public static void setLevelIndex(Context context, int index) {
        setIndexPageNum(context, index);
    }

    public static void setGuideLevel(Context context, int level) {
        saveInt(context, "guide_level", level);
    }

    /**
     * Clears the "userplan" file, the user's edited day plans.
     */
    public static synchronized void clearUserPlan(Context context) {
        // No listener is notified about the cleared keys.
        getUserPlanPrefs(context).edit().clear().apply();
    }

    // Returns true only on the first call; afterwards the flag is stored as "no".
    public static boolean consumeNewUserFlag(Context context) {
        // A missing key reads as "yes", so a fresh install or a cleared file counts as new.
        String flag = "yes";
        boolean isNewUser = TextUtils.equals(getThirtyDayFitString(context, "is_new_user", flag), "yes");
        if (isNewUser) {
            // apply updates memory at once, so a second call right after this one already sees
            // "no".
            saveString(context, "is_new_user", "no");
        }
        return isNewUser;
    }

    public static void ensureTrainingPlanIndex(Context context) {
        // Reads the page number, not the plan index, and copies it into TRAINING_PLAN_INDEX when
        // it is 0, 1 or 2. Otherwise the default from ViewUtils is used, and any default other
        // than 1 or 2 becomes 0; for example a stored -1 with a default of 5 ends as 0.
        int trainingPlanIndex = getIndexPageNum(context);
        if (trainingPlanIndex < 0 || trainingPlanIndex > 2) {
            trainingPlanIndex = ViewUtils.getDefaultTrainingPlanIndex(context);
            if (trainingPlanIndex != 1 && trainingPlanIndex != 2) {
                trainingPlanIndex = 0;
            }
        }
        // Written with commit even when the value is unchanged, so every call notifies.
        setTrainingPlanIndex(context, trainingPlanIndex);
    }

    public static void recordPlankChallenge(Context context, int num) {
        // The latest result and its time are stored first, whatever its size.
        saveInt(context, "plank_challenge_last_record", num);
        saveLong(context, "plank_challenge_last_record_timestamp", Long.valueOf(System.currentTimeMillis()));
        // Each best is replaced only by a strictly larger result. With num 45, a week best of 40
        // from this week and an all-time best of 60, only the week best becomes 45. A week best
        // from an earlier week reads as 0, so any positive result starts the new week.
        if (getBestWeekRecord(context) < num) {
            updateBestWeekRecord(context, num);
        }
        if (getBestPlankRecord(context) < num) {
            updateBestPlankRecord(context, num);
        }
    }

    public static void updateBestWeekRecord(Context context, int num) {
        // The comparison is checked again so the method can also be called alone; an equal value
        // keeps the older timestamp.
        if (getBestWeekRecord(context) < num) {
            saveInt(context, "plank_challenge_best_week_record", num);
            saveLong(context, "plank_challenge_best_week_record_timestamp", Long.valueOf(System.currentTimeMillis()));
        }
    }

    public static void updateBestPlankRecord(Context context, int num) {
        if (getBestPlankRecord(context) < num) {
            saveInt(context, "plank_challnege_best_record", num);
            saveLong(context, "plank_challenge_best_record_timestamp", Long.valueOf(System.currentTimeMillis()));
        }
    }

    public static void clearPrefs(Context context) {
        // Wipes every key in the main file, including units, records and the new-user flag,
        // without notifying.
        getPrefs(context).edit().clear().apply();
    }

    // Keeps the height and weight units paired after one of them was changed.
    public static void syncUnits(Context context, boolean isWeightChanged) {
        // Weight unit 1 pairs with height unit 0, and weight unit 0 pairs with height unit 3. The
        // unit just changed wins and the other is adjusted: setWeightUnit(1) with height 3 stores
        // height 0, and setHeightUnit(3) with weight 1 stores weight 0. Other unit values are left
        // unpaired.
        int weightUnit = getWeightUnit(context);
        int heightUnit = getHeightUnit(context);
        String flag = "height_unit";
        if (isWeightChanged) {
            if (weightUnit == 1 && heightUnit != 0) {
                // weight_unit is rewritten with the value it already holds, which only sends a
                // second notification for that key.
                saveInt(context, flag, 0);
                saveInt(context, "weight_unit", 1);
            }
            if (weightUnit == 0 && heightUnit != 3) {
                saveInt(context, flag, 3);
                saveInt(context, "weight_unit", 0);
                // The weight branch returns in every case, so the height rules below run only when
                // the height unit changed.
                return;
            }
            return;
        }
        if (heightUnit == 0 && weightUnit != 1) {
            saveInt(context, flag, 0);
            saveInt(context, "weight_unit", 1);
        }
        if (heightUnit == 3 && weightUnit != 0) {
            saveInt(context, flag, 3);
            saveInt(context, "weight_unit", 0);
        }
    }

    public static boolean applyEdits(Context context, EditorAction editorAction, boolean useCommit) {
        // The action only stages changes on this one editor, so several keys are written together.
        // With useCommit the disk result is returned; the apply path always returns true because
        // its outcome is not yet known. No change is reported to ProgressManager.
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editorAction.edit(editor);
        if (useCommit) {
            return editor.commit();
        }
        editor.apply();
        return true;
    }

    /**
     * Callback that receives the editor from applyEdits; applyEdits performs the write afterwards.
     */
    public interface EditorAction {
        void edit(SharedPreferences.Editor editor);
    }
}
