/*
 * Base type for steps that turn an action list into the list to use.
 */
package app.workout.rules;

import com.cylalor.workouthelper.vo.ActionListVo;

import java.util.ArrayList;

public abstract class ActionListRule {

    public abstract ArrayList<ActionListVo> apply(ArrayList<ActionListVo> actionListVos);
}
