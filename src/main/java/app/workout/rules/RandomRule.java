/*
 * Picks count entries from the list at random without replacement and returns them as a new list,
 * in the order drawn.
 */
package app.workout.rules;

import com.cylalor.workouthelper.vo.ActionListVo;

import java.util.ArrayList;
import java.util.Random;

public class RandomRule extends ActionListRule {
    private int count = 0;

    public RandomRule(int count) {
        this.count = count;
    }

    @Override
    public ArrayList<ActionListVo> apply(ArrayList<ActionListVo> actionListVos) {
        if (actionListVos == null) {
            return actionListVos;
        }
        // A null list, or one shorter than count, is returned as is, so callers may get back the
        // original list rather than a sample.
        if (actionListVos.size() < this.count) {
            return actionListVos;
        }
        try {
            ArrayList<ActionListVo> result = new ArrayList<>();
            ArrayList<ActionListVo> tempList = new ArrayList<>();

            tempList.addAll(actionListVos);

            Random r = new Random();
            // Example: five items and count 3 draw from 5, then 4, then 3 remaining items; a count
            // of 0 or below yields an empty list.
            for (int i = 0; i < this.count; i++) {
                int rd = r.nextInt(tempList.size());

                ActionListVo vo = tempList.get(rd);
                result.add(vo);

                // Removes by equality, so the first element equal to vo is dropped.
                tempList.remove(vo);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return actionListVos;
        }
    }
}
