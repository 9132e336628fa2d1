/*
 * Shows the details of one action. onCreate sets the layout, then loadExtras makes the status bar
 * transparent and reads the "action_data" and "workout_data" extras from the intent. When both
 * extras are present, loadExtras places an ActionDetailFragment into the info container and passes
 * both values to it. When either extra is missing, the activity finishes.
 */
package com.cylalor.workouthelper.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.exercise.ui.ActionDetailFragment;
import res.LayoutIds;
import res.ViewIds;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;

import java.io.Serializable;

import app.workout.StatusBarUtil;

/**
 * Activity to show information about an action.
 */

public class ActionInfoActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Factory hook: loadExtras calls this instead of the constructor, so a subclass can override
     * it to supply another detail fragment.
     */
    public  ActionDetailFragment createInfoFragment() {
        return new ActionDetailFragment();
    }

    private ActionDetailFragment infoFragment;

    private ActionListVo actionListVo;
    private WorkoutVo workoutVo;
    public final void loadExtras() {


        StatusBarUtil.setTransparentStatusBar(getWindow());


        Serializable serializableExtra = getIntent().getSerializableExtra(
                "action_data"
        );

        // The instanceof test turns a missing or wrongly typed extra into null rather than a
        // ClassCastException.
        actionListVo = (ActionListVo)(serializableExtra instanceof ActionListVo ? serializableExtra : null);

        Serializable serializableExtra1 = getIntent().getSerializableExtra(
                "workout_data"
        );

        workoutVo = (WorkoutVo)(serializableExtra1 instanceof WorkoutVo ? serializableExtra1 : null);

        // If either value is absent, the activity closes without ever adding a fragment.
        if(actionListVo ==null || workoutVo==null) {
            finish();
        } else {
            infoFragment = this.createInfoFragment();
            Bundle args = new Bundle();
            // The fragment receives the same keys the intent used, so both sides read the values
            // under identical names.
            args.putSerializable("action_data", actionListVo);
            args.putSerializable("workout_data", workoutVo);
            infoFragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace rather than add, so a repeated call swaps the fragment instead of stacking a
            // second one.
            transaction.replace(ViewIds.INFO_CONTAINER, infoFragment);

            transaction.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadExtras, because the transaction targets a container
        // view inside it.
        this.setContentView(LayoutIds.ACTIVITY_ACTION_INFO);
        loadExtras();
    }
}
