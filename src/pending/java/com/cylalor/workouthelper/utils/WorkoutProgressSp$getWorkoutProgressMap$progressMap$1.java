/*
 * Gson TypeToken that captures Map<Long, WorkoutProgress> for deserializing a progress map.
 */
package com.cylalor.workouthelper.utils;

import com.zaldadex.workout.data.model.WorkoutProgress;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class WorkoutProgressSp$getWorkoutProgressMap$progressMap$1 extends TypeToken<Map<Long, WorkoutProgress>> {


    WorkoutProgressSp$getWorkoutProgressMap$progressMap$1() {
    }
}
