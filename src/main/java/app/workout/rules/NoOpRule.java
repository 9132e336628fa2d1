/*
 * Returns the given list itself, uncopied and unchanged, null included.
 */
package app.workout.rules;

import com.cylalor.workouthelper.vo.ActionListVo;

import java.util.ArrayList;

public class NoOpRule extends ActionListRule {
    @Override
    public ArrayList<ActionListVo> apply(ArrayList<ActionListVo> actionListVos) {
        return actionListVos;
    }
}
