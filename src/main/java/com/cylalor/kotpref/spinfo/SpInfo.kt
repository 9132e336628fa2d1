/*
 * Serializable holder that pairs a stored value with its update time.
 */
package com.cylalor.kotpref.spinfo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SpInfo<T>(var value: T, var updateTime: Long = 0L) : Serializable
