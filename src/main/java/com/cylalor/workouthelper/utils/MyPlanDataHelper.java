/*
 * Singleton preference model in the "my_training_plans" file. It holds a JSON map of the user's
 * plans keyed by id, plus an int rename code (default 1) and a long current plan id (default 0).
 * getMyTrainingPlan parses the map, skips deleted plans, and fills in each returned plan's actions
 * from the separate MyPlanActionsSp store. Static setup order matters: INSTANCE is built first,
 * and the three delegates are then created from it.
 */
package com.cylalor.workouthelper.utils;

import com.google.gson.Gson;
import com.cylalor.workouthelper.vo.MyTrainingPlan;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;
import java.util.Map;

import com.chibatching.kotpref.KotprefModel;
import com.chibatching.kotpref.PreferencesProviderKt;
import com.zj.lib.tts.AppContext;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * Singleton that stores the user's created training plans.
 */

public final class MyPlanDataHelper extends KotprefModel {
    /**
     * These delegates are static because only INSTANCE exists; they are created on it in the
     * static block.
     */
    private static final ReadWriteProperty trainingPlansJsonDelegate;
    private static final ReadWriteProperty renameCodeDelegate;
    private static final ReadWriteProperty curPlanIdDelegate;

    /**
     * Private, so INSTANCE is the only object.
     */
    private MyPlanDataHelper() {
        super(AppContext::getContext, PreferencesProviderKt.defaultPreferenceProvider());
    }

    // ============================================================================================
    // GETTERS FOR TRAINING PLANS
    // ============================================================================================

    private final Map<Long, MyTrainingPlan> getMyTrainingPlansMap() {
        // We store all created plans in a map with key=id (long), value=plan (MyTrainingPlan).

        if (getTrainingPlansJson().length() == 0) {
            return new HashMap();
        }
        try {
            return (Map) (new Gson()).fromJson(getTrainingPlansJson(),
                    new TrainingPlanMapType().getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap();
        }
    }



    static final KProperty[] propertyDelegates;

    @Override
    public String getKotprefName() {
        // This static key is the preference file name KotprefModel uses for all three values.
        return trainingPlansKey;
    }

    public final String getTrainingPlansJson() {
        return (String) trainingPlansJsonDelegate.getValue(this, propertyDelegates[0]);
    }

    public final MyTrainingPlan getMyTrainingPlan(long planId) {
        // Get the corresponding plan from our training plans map.
        Map<Long, MyTrainingPlan> map = getMyTrainingPlansMap();
        // An empty map, whether from no data or from a parse failure, yields null without a
        // lookup.
        if (map.isEmpty()) {
            return null;
        } else {
            MyTrainingPlan plan = map.get(planId);
            if (plan != null) {
                // A plan flagged as deleted is treated as absent.
                if (plan.isDeleted()) {
                    return null;
                } else {
                    // Negative ids share the action store of their positive form: -5 and 5 both
                    // read "my_plan_actions_5". Math.abs(Long.MIN_VALUE) stays negative.
                    long absPlanId = Math.abs(planId);
                    // The actions are always replaced from the per-plan store, overriding whatever
                    // the map's JSON carried for them.
                    plan.setActions((new MyPlanActionsSp(absPlanId)).getPlanActions());
                    return plan;
                }
            } else {
                return null;
            }
        }
    }

    private static String trainingPlansKey = "my_training_plans";
    public static final MyPlanDataHelper INSTANCE;

    static {
        // The instance must exist before the delegates, because stringPref, intPref and longPref
        // are instance methods.
        INSTANCE = new MyPlanDataHelper();
        trainingPlansKey = "my_training_plans";

        trainingPlansJsonDelegate = INSTANCE.stringPref("", "my_training_plans_json", false);
        renameCodeDelegate = INSTANCE.intPref(1, "my_training_rename_code", true);
        curPlanIdDelegate = INSTANCE.longPref(0L, "current_plan_id_record", true);

        // The entries follow the order of the three delegates, and each name and signature
        // describes its getter.
        KProperty[] delegatedProperties = new KProperty[3];
        delegatedProperties[0] = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MyPlanDataHelper.class), "trainingPlansJson", "getTrainingPlansJson()Ljava/lang/String;"));
        delegatedProperties[1] = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MyPlanDataHelper.class), "renameCode", "getRenameCode()I"));
        delegatedProperties[2] = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MyPlanDataHelper.class), "curPlanId", "getCurPlanId()J"));

        propertyDelegates = delegatedProperties;
    }
}
