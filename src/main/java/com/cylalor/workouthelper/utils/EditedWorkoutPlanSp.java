/*
 * Stores the edited action list for one plan and variant as a JSON string in its own preference
 * file. The constructor builds the file name from both ids, and KotprefModel picks it up through
 * getKotprefName. getPlanActions reads the "plan_actions" string and turns it into ActionListVo
 * objects with Gson.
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

public final class EditedWorkoutPlanSp extends KotprefModel {
    private final long planId;
    private final int variant;
    private final String spKey;


    @Override
    public String getKotprefName() {
        return this.spKey;
    }

    // ============================================================================================
    // GET FUNCTIONS
    // ============================================================================================

    public final List<ActionListVo> getPlanActions() {
        final String json = this.getPlanActionsJson();
        // The pref defaults to "", and an empty string is answered with a fresh empty list without
        // calling Gson.
        if (json.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<ActionListVo> planActions = new Gson().fromJson(json,
                    new ActionListType().getType());
            return planActions;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public final String getPlanActionsJson() {
        // The delegate needs the KProperty describing planActionsJson, held at index 0 of the
        // static array.
        return (String) this.planActionsPref.getValue(this, propertyDelegates[0]);
    }

    public EditedWorkoutPlanSp(long planId, int variant) {
        super(AppContext::getContext, PreferencesProviderKt.defaultPreferenceProvider());
        this.planId = planId;
        this.variant = variant;
        // For example, planId 12 and variant 3 give the file name "custom_workout_plan_12_3".
        this.spKey = "custom_workout_plan_" + this.planId + '_' + this.variant;
    }

    private final ReadWriteProperty planActionsPref =
            this.stringPref("", "plan_actions", false);
    static final KProperty[] propertyDelegates;

    static {
        // The array is built once per class and shared by every instance; its name and signature
        // match getPlanActionsJson.
        propertyDelegates = new KProperty[]{
                Reflection.property1(new PropertyReference1Impl(
                        Reflection.getOrCreateKotlinClass(EditedWorkoutPlanSp.class), "planActionsJson",
                        "getPlanActionsJson()Ljava/lang/String;"))};
    }
}
