/*
 * Chooses an ActionListRule from a level object's rule field: {"rule":{"type":1,"value":3}} gives
 * a RandomRule of 3. Anything else, including a null object, a missing or malformed rule, or
 * another type, gives a NoOpRule.
 */
package app.workout.rules;

import org.json.JSONObject;

public class RuleFactory {
    public static ActionListRule createRule(JSONObject levelObject) {
        if (levelObject == null) {
            return new NoOpRule();
        }
        if (!levelObject.has("rule")) {
            return new NoOpRule();
        }
        try {
            // create RandomRule
            JSONObject ruleObject = levelObject.getJSONObject("rule");
            if (ruleObject.getInt("type") == 1) {
                return new RandomRule(ruleObject.getInt("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new NoOpRule();
    }
}
