package app.sync2

import account.SyncEvent
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.core.lg.LoginSp
import androidx.core.lg.sync.SyncStatus
import app.login.AuthHelpersKt
import app.promo.PrefsStore
import app.promo.TrainingPlanStore
import app.sync.SyncManager
import app.workout3.WorkoutDbUtils
import com.android.utils.reminder.ReminderDataStore
import com.zaldadex.workout.loginui.LoginUIDialog
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * The account backup hub. The user data goes to the backup as one JSON object: workout history,
 * weights, custom training plans, reminders, exercise progress and the synced preference keys of
 * SyncKeys. merge() joins a remote backup into the local data through the per-section merges
 * (each one also saves the result locally) and returns the JSON to upload.
 */
class DataSyncManager private constructor() {

    /** The local user data as the backup JSON. */
    fun buildLocalJson(context: Context): String {
        val obj = JSONObject()
        val history = JSONArray()
        for (workout in WorkoutDbUtils.queryWorkouts(context, true, true)) {
            history.put(workout.toJson())
        }
        // History goes in as a string that holds the array, not as a nested JSON array.
        obj.put(KEY_HISTORY, history.toString())
        obj.put(KEY_WEIGHT, PrefsStore.getThirtyDayFitString(context, KEY_WEIGHT, ""))
        obj.put(TrainingPlanStore.PrefsStore.planPrefs, TrainingPlanStore.buildExportJson(context))
        obj.put(KEY_REMINDERS, ReminderDataStore.getRemindersJson(context))
        obj.put(KEY_REMINDERS_TIME, ReminderDataStore.getRemindersUpdateTime(context))
        obj.put(KEY_PROGRESS, PrefsStore.getThirtyDayFitString(context, KEY_PROGRESS, ""))
        obj.put(KEY_PREFS, localPrefs(context))
        return obj.toString()
    }

    /**
     * Merges the remote backup into the local data and returns the merged backup. Each section
     * merge gets the remote data first (the side it applies to this device); a section that
     * cannot be merged keeps the local value.
     */
    fun merge(context: Context, remote: String, local: String): String {
        // Local must be valid JSON because a parse error here reaches the caller, while an
        // unreadable remote just returns local unchanged.
        val localObj = JSONObject(local)
        val remoteObj = try {
            JSONObject(remote)
        } catch (e: Exception) {
            e.printStackTrace()
            return local
        }
        val merged = JSONObject()
        // Each section merge also saves its result on this device, so these calls run in the order
        // of the local writes.
        merged.put(KEY_HISTORY, orLocal(HistorySync.getInstance().merge(context, remoteObj, localObj), localObj, KEY_HISTORY))
        merged.put(KEY_WEIGHT, orLocal(WeightSync.getInstance().merge(context, remoteObj, localObj), localObj, KEY_WEIGHT))
        val plans = TrainingPlanStore.PrefsStore.planPrefs
        merged.put(plans, orLocal(RecordSync.getInstance().merge(context, remoteObj, localObj), localObj, plans))
        merged.put(KEY_REMINDERS, orLocal(ReminderSync.getInstance().merge(context, remoteObj, localObj), localObj, KEY_REMINDERS))
        // Unlike the merges above, this call takes the local object first.
        merged.put(KEY_REMINDERS_TIME, ReminderSync.getInstance().getLatestUpdateTime(context, localObj, remoteObj))
        merged.put(KEY_PROGRESS, orLocal(ExerciseProgressSync.getInstance().merge(context, remoteObj, localObj), localObj, KEY_PROGRESS))
        // A prefs section that is missing or not an object on either side is passed as null.
        merged.put(KEY_PREFS, mergePrefs(context, remoteObj.optJSONObject(KEY_PREFS), localObj.optJSONObject(KEY_PREFS)))
        return merged.toString()
    }

    /**
     * Null and empty both count as a failed merge; the local section is kept, or "" when local
     * lacks the key.
     */
    private fun orLocal(result: String?, localObj: JSONObject, key: String): String {
        return if (result.isNullOrEmpty()) localObj.optString(key) else result
    }

    private fun syncedKeys(): List<String> {
        // The list is built anew on every call, and localPrefs calls this once per stored
        // preference.
        return SyncKeys.getPreferenceKeys() + SyncKeys.getLastInputKeys() + SyncKeys.getTimestampKeys() + SyncKeys.getFlagKeys()
    }

    private fun settingsPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences("thirtyDayFit", Context.MODE_PRIVATE)

    /** When each key last changed (kept by app.promo.ProgressManager). */
    private fun changeTimes(context: Context): SharedPreferences =
        context.getSharedPreferences("progress_changes", Context.MODE_PRIVATE)

    /** Each synced key that is set: {"type": i|l|f|b|s, "value": v, "time": last change}. */
    private fun localPrefs(context: Context): JSONObject {
        val result = JSONObject()
        val all = settingsPrefs(context).all
        val times = changeTimes(context)
        val flags = SyncKeys.getFlagKeys()
        for ((key, value) in all) {
            // Null values carry no type and are left out.
            if (value == null) continue
            // A key is synced when it is listed exactly, or when it starts with one of the flag
            // keys used as a prefix.
            if (key !in syncedKeys() && flags.none { key.startsWith(it) }) continue
            val type = when (value) {
                is Int -> "i"
                is Long -> "l"
                is Float -> "f"
                is Boolean -> "b"
                is String -> "s"
                else -> continue
            }
            // A key with no recorded change gets time 0, so any remote entry with a later time
            // beats it.
            result.put(key, JSONObject().put("type", type).put("value", value).put("time", times.getLong(key, 0L)))
        }
        return result
    }

    /** The newer change of each key wins (the local one on a tie); remote winners are saved here. */
    private fun mergePrefs(context: Context, remote: JSONObject?, local: JSONObject?): JSONObject {
        // Works on a copy, so the caller's local object is never changed; remote winners replace
        // entries in it.
        val merged = JSONObject(local?.toString() ?: "{}")
        // With no remote prefs nothing is written on this device.
        if (remote == null) return merged
        val editor = settingsPrefs(context).edit()
        val timeEditor = changeTimes(context).edit()
        for (key in remote.keys()) {
            val remoteEntry = remote.optJSONObject(key) ?: continue
            val localEntry = local?.optJSONObject(key)
            val remoteTime = remoteEntry.optLong("time")
            // An equal time keeps the local entry. A remote entry without a time counts as 0 and
            // wins only where local lacks the key.
            if (localEntry != null && localEntry.optLong("time") >= remoteTime) continue
            when (remoteEntry.optString("type")) {
                "i" -> editor.putInt(key, remoteEntry.optInt("value"))
                "l" -> editor.putLong(key, remoteEntry.optLong("value"))
                "f" -> editor.putFloat(key, remoteEntry.optDouble("value").toFloat())
                "b" -> editor.putBoolean(key, remoteEntry.optBoolean("value"))
                "s" -> editor.putString(key, remoteEntry.optString("value"))
                else -> continue
            }
            // The remote change time is copied as is, so the next merge compares against it rather
            // than against the current time.
            timeEditor.putLong(key, remoteTime)
            merged.put(key, remoteEntry)
        }
        // commit() writes synchronously, so the winners are stored before the merged JSON is
        // returned.
        editor.commit()
        timeEditor.commit()
        return merged
    }

    companion object {
        const val KEY_HISTORY = "history"
        const val KEY_WEIGHT = "data_weight"
        const val KEY_REMINDERS = "reminders"
        const val KEY_REMINDERS_TIME = "reminders_update_time"
        const val KEY_PROGRESS = "exercise_progress"
        const val KEY_PREFS = "prefs"

        @JvmStatic
        val sharedInstance = DataSyncManager()

        /**
         * The account row's action. Signed out: the login sheet (Google or Facebook). Signed in:
         * the account sheet (log out) and a sync of the user data with the backup.
         */
        @JvmStatic
        fun startAccountSync(context: Context) {
            // The sheet needs an Activity that is not finishing; with any other context only the
            // sync can run.
            if (context is Activity && !context.isFinishing) {
                LoginUIDialog(context).show()
            }
            // The sync runs whether or not the sheet was shown.
            if (AuthHelpersKt.isLoggedIn()) {
                syncUserData(context)
            }
        }

        /**
         * Uploads the user data merged with the backup (PreferenceStore). Every state change of the
         * sync (start, success, failure; LoginSp holds the status) is posted as a SyncEvent.
         */
        @JvmStatic
        @JvmOverloads
        fun syncUserData(context: Context, callback: SyncManager.SyncCallback? = null) {
            // All three states post the same empty SyncEvent, and listeners read the actual status
            // from LoginSp.
            SyncManager.syncUserData(context, PreferenceStore::class.java, object : SyncManager.SyncCallback {
                override fun onStart() {
                    EventBus.getDefault().post(SyncEvent())
                    callback?.onStart()
                }

                override fun onSuccess() {
                    EventBus.getDefault().post(SyncEvent())
                    callback?.onSuccess()
                }

                override fun onFailure(e: Exception?) {
                    EventBus.getDefault().post(SyncEvent())
                    callback?.onFailure(e)
                }
            })
        }

        /**
         * Deletes the user's backup from the storage; on success the local copies of it and the
         * sync state are dropped too.
         */
        @JvmStatic
        fun deleteUserData(context: Context, callback: SyncManager.SyncCallback?) {
            SyncManager.deleteUserData(context, object : SyncManager.SyncCallback {
                override fun onStart() {
                    callback?.onStart()
                }

                override fun onSuccess() {
                    // This runs only after the remote delete succeeds; on failure the local copy
                    // and the sync state stay as they are.
                    File(context.cacheDir, "user_data/" + AuthHelpersKt.getUserFolder()).deleteRecursively()
                    // An empty generation and status 0 reset the stored sync state.
                    LoginSp.setLastUserDataGeneration("")
                    LoginSp.setSyncStatus(SyncStatus(0))
                    callback?.onSuccess()
                }

                override fun onFailure(e: Exception?) {
                    callback?.onFailure(e)
                }
            })
        }
    }
}
