package l3

import java.io.Serializable

/**
 * One feedback reason the user can tick; the opener passes the list as the "reasonList" extra.
 */
data class ReasonType(val id: Int, val text: String, var selected: Boolean = false) : Serializable
