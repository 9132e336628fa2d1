package androidx.core.lg

import android.content.Context
import android.content.SharedPreferences
import androidx.core.lg.sync.SyncStatus
import app.login.AuthHelpersKt
import com.zj.lib.tts.AppContext

/**
 * Login and sync state of the account (prefs file "login_sp"): login type, avatar, the last sync
 * status and time, and the generation of the backup last read or written.
 */
object LoginSp {
    /**
     * Looked up on every call rather than cached.
     */
    private fun prefs(): SharedPreferences =
        AppContext.getContext().getSharedPreferences("login_sp", Context.MODE_PRIVATE)

    fun getLoginType(): String = prefs().getString("login_type", "") ?: ""

    fun setLoginType(type: String) {
        prefs().edit().putString("login_type", type).apply()
    }

    fun getUserPhoto(): String = prefs().getString("user_photo", "") ?: ""

    fun setUserPhoto(url: String) {
        prefs().edit().putString("user_photo", url).apply()
    }

    /** The saved account id, else the signed-in user's e-mail. */
    fun getAccountId(): String {
        val saved = prefs().getString("account_id", "") ?: ""
        // A saved id wins over the signed-in e-mail; "" when neither exists.
        return if (saved.isNotEmpty()) saved else AuthHelpersKt.getUserEmail("") ?: ""
    }

    fun setAccountId(id: String) {
        prefs().edit().putString("account_id", id).apply()
    }

    /**
     * Status 0 and time 0 when nothing was saved.
     */
    fun getSyncStatus(): SyncStatus =
        SyncStatus(prefs().getInt("sync_status", 0), prefs().getLong("sync_status_time", 0L))

    fun setSyncStatus(status: SyncStatus) {
        // Both fields go in one edit, so status and its time are written together.
        prefs().edit().putInt("sync_status", status.status).putLong("sync_status_time", status.time).apply()
    }

    fun getLastUserDataGeneration(): String = prefs().getString("last_user_data_generation", "") ?: ""

    fun setLastUserDataGeneration(generation: String) {
        prefs().edit().putString("last_user_data_generation", generation).apply()
    }

    fun getLastSyncTime(): Long = prefs().getLong("last_sync_time", 0L)

    fun setLastSyncTime(time: Long) {
        prefs().edit().putLong("last_sync_time", time).apply()
    }

    /** Forgets the account: called on logout and after the user data is deleted. */
    fun clear() {
        // Removes every key in login_sp, including sync status, sync time and backup generation;
        // apply writes to disk asynchronously.
        prefs().edit().clear().apply()
    }
}
