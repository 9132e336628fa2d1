/*
 * Gson type token for plans keyed by Long id. Its constructor is package-private, so only this
 * package can create it.
 */
package com.cylalor.workouthelper.utils;

import com.google.gson.reflect.TypeToken;
import com.cylalor.workouthelper.vo.MyTrainingPlan;

import java.util.Map;

/**
 * Captures Map<Long, MyTrainingPlan> for Gson deserialization.
 */
public final class TrainingPlanMapType extends TypeToken<Map<Long, MyTrainingPlan>> {


    TrainingPlanMapType() {
    }
}
