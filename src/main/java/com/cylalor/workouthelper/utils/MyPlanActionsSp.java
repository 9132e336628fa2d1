/*
 * Keeps the action list of one user plan as JSON in a preference file named after the plan id.
 * getKotprefName returns that name to KotprefModel, the "plan_actions" string pref holds the JSON,
 * and getPlanActions parses it into ActionListVo objects with Gson.
 */
package com.cylalor.workouthelper.utils;

import com.google.gson.Gson;
import com.cylalor.workouthelper.vo.ActionListVo;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.List;

import com.chibatching.kotpref.KotprefModel;
import com.chibatching.kotpref.PreferencesProviderKt;
import com.zj.lib.tts.AppContext;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class MyPlanActionsSp extends KotprefModel {
    private final long planId;
    private final String spKey;


    @Override
    public String getKotprefName() {
        return this.spKey;
    }

    // ============================================================================================
    // GET FUNCTIONS
    // ============================================================================================

    public final List<ActionListVo> getPlanActions() {
        List<ActionListVo> planActions;
        try {
            Gson gson = new Gson();
            String planActionsJson = getPlanActionsJson();
            // No length check is made first; the null test below handles the empty default.
            planActions = gson.fromJson(planActionsJson, new ActionListType().getType());
            // An empty stored JSON parses to null; fall back to an empty list.
            if (planActions == null) {
                return new ArrayList<>();
            }
            return planActions;
        } catch (Exception e) {
            e.printStackTrace();
        }

        planActions = new ArrayList<>();
        return planActions;
    }

    public final String getPlanActionsJson() {
        // Index 0 of the static array is the KProperty for planActionsJson that the delegate
        // requires.
        return (String) this.planActionsPref.getValue(this, propertyDelegates[0]);
    }

    public MyPlanActionsSp(long planId) {
        super(AppContext::getContext, PreferencesProviderKt.defaultPreferenceProvider());
        this.planId = planId;
        // For example, planId 7 gives the file name "my_plan_actions_7".
        this.spKey = "my_plan_actions_" + this.planId;
    }

    private final ReadWriteProperty planActionsPref =
            this.stringPref("", "plan_actions", false);
    static final KProperty[] propertyDelegates;

    static {
        propertyDelegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MyPlanActionsSp.class), "planActionsJson", "getPlanActionsJson()Ljava/lang/String;"))};
    }
}
