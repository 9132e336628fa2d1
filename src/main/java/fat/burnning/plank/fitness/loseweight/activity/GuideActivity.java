package fat.burnning.plank.fitness.loseweight.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.guide.BackButtonFragment;
import app.guide.BenefitGuideFragment;
import app.guide.FragmentNavigator;
import app.guide.GenderGuideFragment;
import app.guide.GoalGuideFragment;
import app.guide.LevelGuideFragment;
import app.guide.PlanGuideFragment;
import app.guide.ProgressGuideFragment;
import app.guide.WeightGuideFragment;
import app.guide.WeightGuideFragment2;
import base.BaseActivity;
import callbacks.FragmentCallback;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * The new-user guide: shows the eight steps of app/guide one after another and is their
 * FragmentCallback. Every step gets the same argument bundle, which holds what the steps have
 * reported so far ("gender_type", "level_id", "goal_select", "weight_unit", "weight_value",
 * "height_value"), so a step shown again after back keeps its choice. The steps save their own
 * values; the last one (PlanGuideFragment) opens LWIndexActivity or LWActionIntroActivity and
 * finishes this page.
 */
public class GuideActivity extends BaseActivity implements FragmentCallback {
    private static final Class<?>[] STEPS = {BenefitGuideFragment.class, GenderGuideFragment.class,
            LevelGuideFragment.class, GoalGuideFragment.class, WeightGuideFragment.class,
            WeightGuideFragment2.class, ProgressGuideFragment.class, PlanGuideFragment.class};
    private final Bundle values = new Bundle();
    private FragmentNavigator navigator;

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
        navigator = new FragmentNavigator(getSupportFragmentManager());
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        if (getSupportFragmentManager().findFragmentById(R.id.guide_container) == null) {
            showStep(0);
        }
    }

    private void showStep(int index) {
        try {
            BackButtonFragment step = (BackButtonFragment) STEPS[index].newInstance();
            step.setArguments(values);
            navigator.addFragment(step, R.id.guide_container);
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
        if (step + 1 < STEPS.length) {
            showStep(step + 1);
        }
    }

    @Override
    public void onValueChanged(int step, String value) {
        try {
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
        // The first step has nothing before it, so back leaves the guide.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
