/*
 * Keeps two pieces of state: step, the index of the shown fragment, and values, the answers
 * reported so far. Both are written to the saved instance state and read back in onCreate, so a
 * recreated activity resumes at the same step with the same answers. onAttachFragment wires each
 * step to this activity. onValueChanged records answers by step number, onNext shows the following
 * index, and onBackPressed walks backward.
 */
package fat.burnning.plank.fitness.loseweight.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.guide.BackButtonFragment;
import app.guide.BenefitGuideFragment;
import app.guide.GenderGuideFragment;
import app.guide.GoalGuideFragment;
import app.guide.LevelGuideFragment;
import app.guide.PlanGuideFragment;
import app.guide.ProgressGuideFragment;
import app.guide.WeightGuideFragment;
import app.guide.HeightGuideFragment;
import base.BaseActivity;
import callbacks.FragmentCallback;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * The new-user guide: shows the eight steps of app/guide one after another and is their
 * FragmentCallback. Each step is a new fragment whose arguments hold what the steps have reported
 * so far ("gender_type", "level_id", "goal_select", "weight_unit", "weight_value",
 * "height_value"), so a step shown again after back keeps its choice. (The steps add their views to
 * lists in initViews, so a step's view is never created twice: back shows a new one instead of
 * popping a back stack.) The steps save their own values; the last one (PlanGuideFragment) opens
 * LWIndexActivity or LWActionIntroActivity and finishes this page.
 */
public class GuideActivity extends BaseActivity implements FragmentCallback {
    /**
     * Step numbers in onValueChanged, onNext and onBackPressed are indices into this array; for
     * example 5 is HeightGuideFragment and 7 is PlanGuideFragment.
     */
    private static final Class<?>[] STEPS = {BenefitGuideFragment.class, GenderGuideFragment.class,
            LevelGuideFragment.class, GoalGuideFragment.class, WeightGuideFragment.class,
            HeightGuideFragment.class, ProgressGuideFragment.class, PlanGuideFragment.class};
    /**
     * Each step receives a copy of this bundle as its arguments, so later answers do not change
     * the arguments of a fragment already shown.
     */
    private Bundle values = new Bundle();
    private int step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores only when the saved bundle holds "guide_values"; otherwise values stays empty
        // and step stays 0.
        if (savedInstanceState != null && savedInstanceState.getBundle("guide_values") != null) {
            values = savedInstanceState.getBundle("guide_values");
            step = savedInstanceState.getInt("guide_step");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("guide_values", values);
        outState.putInt("guide_step", step);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public String getPageName() {
        return "GuideActivity";
    }

    @Override
    public void initViews() {
        bannerEnabled = false;
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        // After recreation the fragment manager already holds the restored step, so step 0 is
        // shown only on a fresh start.
        if (getSupportFragmentManager().findFragmentById(R.id.guide_container) == null) {
            showStep(0);
        }
    }

    private void showStep(int index) {
        try {
            // Each class in STEPS needs a public no-argument constructor and must extend
            // BackButtonFragment. A failure is printed, and step keeps its old value.
            BackButtonFragment fragment = (BackButtonFragment) STEPS[index].newInstance();
            fragment.setArguments(new Bundle(values));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.guide_container, fragment)
                    .commitAllowingStateLoss();
            step = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Also reached for steps the system recreates, so their taps still reach this page.
        if (fragment instanceof BackButtonFragment) {
            ((BackButtonFragment) fragment).setCallback(this);
        }
    }

    @Override
    public void onNext(int step) {
        // From the last index nothing happens here.
        if (step + 1 < STEPS.length) {
            showStep(step + 1);
        }
    }

    @Override
    public void onValueChanged(int step, String value) {
        try {
            // Parse failures are printed and leave the earlier answer in place, for example "abc"
            // for steps 1 and 2, or a step 4 value without a comma.
            if (step == 1) {
                values.putInt("gender_type", Integer.parseInt(value));
            } else if (step == 2) {
                values.putInt("level_id", Integer.parseInt(value));
            } else if (step == 3) {
                values.putString("goal_select", value);
            } else if (step == 4) {
                // "unit,weight": unit "1" kg or "0" lbs, the weight in lbs.
                String[] parts = value.split(",");
                values.putString("weight_unit", parts[0]);
                values.putDouble("weight_value", Double.parseDouble(parts[1]));
            } else if (step == 5) {
                values.putDouble("height_value", Double.parseDouble(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The first step has nothing before it, so back leaves the guide. Back from the plan skips
        // the "creating plan" animation, which would only move on to the plan again.
        if (step == 0) {
            finish();
        } else {
            // For example, from 3 it shows 2, from 6 it shows 5, and from 7 it also shows 5.
            showStep(step == 7 ? 5 : step - 1);
        }
    }
}
