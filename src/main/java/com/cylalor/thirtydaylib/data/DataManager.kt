/*
 * Looks up workouts, single exercises and their action frames through WorkoutHelper, and per-level
 * day lists from a bundled JSON asset parsed with Gson. getWorkout uses the user's plan from
 * WorkoutPlanUtils and switches to the index-and-version lookup only when that plan is empty.
 */
package com.cylalor.thirtydaylib.data

import com.zj.lib.tts.AppContext
import com.google.android.gms.common.util.CollectionUtils
import com.google.gson.Gson
import app.workout3.AllLevelDataPreview
import app.workout3.WorkoutPlanUtils
import assets.AssetTextReader
import exercise.Exercise
import helper.WorkoutHelper
import com.cylalor.workouthelper.vo.ActionFrames
import com.cylalor.workouthelper.vo.ActionListVo
import com.cylalor.workouthelper.vo.DayVo
import com.cylalor.workouthelper.vo.WorkoutVo

object DataManager {

    private val gson = Gson()

    /**
     * The asset text is read once, on first use, and then kept.
     */
    private val data: String by lazy {
        AssetTextReader.read(AppContext.getContext().assets, "all_level_data_preview")
    }

    private fun getAllLevelPreviewData(): AllLevelDataPreview {
        // Each call parses the kept text again into a new object.
        return gson.fromJson(data, AllLevelDataPreview::class.java)
    }

    // Uses the index-based workout when the action list is empty.
    fun getWorkout(id: Long, version: Int): WorkoutVo? {
        val actionList = WorkoutPlanUtils.getUserPlan(AppContext.getContext())
        return if (CollectionUtils.isEmpty(actionList)) {
            getWorkoutFallback(id, version)
        } else {
            // The version argument is unused on this branch.
            WorkoutHelper.getInstance()
                .getWorkout(AppContext.getContext(), id, actionList)
        }
    }

    fun getWorkoutFallback(id: Long, version: Int): WorkoutVo? {
        return WorkoutHelper.getInstance()
            .getWorkoutByIndex(AppContext.getContext(), id, version)
    }

    fun getExercise(id: Int): Exercise? {
        val actionListVo = ActionListVo();
        actionListVo.actionId = id
        // Builds a workout with id 0 holding only this action, then reads its entry by action id;
        // null if the map lacks it.
        return WorkoutHelper.getInstance().getWorkout(AppContext.getContext(), 0, arrayListOf(actionListVo)).exerciseVoMap.get(id)
    }

    fun getActionFrames(id: Int): ActionFrames? {
        val actionListVo = ActionListVo();
        actionListVo.actionId = id
        return WorkoutHelper.getInstance().getWorkout(AppContext.getContext(), 0, arrayListOf(actionListVo)).actionFramesMap.get(id)
    }

    fun getDayVoList(id: Int) : ArrayList<DayVo> {
        // The !! makes a missing entry for id throw instead of returning null.
        return getAllLevelPreviewData().levelData[id]!!
    }

}
