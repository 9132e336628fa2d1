/*
 * Mutable, serializable record of one training plan: its actions, exercise count, creation and
 * update times, and a deletion flag.
 */
package com.cylalor.workouthelper.vo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MyTrainingPlan(
    var id: Long = 0L,
    var name: String = "",
    var exerciseCount: Int = 0,
    var createTime: Long = 0,
    var updateTime: Long = 0,
    var actions: MutableList<ActionListVo> = mutableListOf(),
    var isDeleted: Boolean = false
) : Serializable
