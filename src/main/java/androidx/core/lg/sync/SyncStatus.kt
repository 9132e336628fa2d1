/*
 * Serializable pair of an integer status and a millisecond timestamp taken at creation.
 */
package androidx.core.lg.sync

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SyncStatus(var status: Int = 0, var time: Long = System.currentTimeMillis()) : Serializable {

}
