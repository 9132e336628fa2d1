/*
 * Serializable per-exercise values that WorkoutSession fills from each exercise. Strings start
 * empty and category starts at Defaults.DEFAULT_CATEGORY.
 */
package app.session;

import java.io.Serializable;

import shared.Defaults;

public class ActionState implements Serializable {
    public int exerciseId;
    public String name = "";
    public String image = "";
    public String type = "";
    public String unit = "";
    public double factor = 0.0d;
    public int category = Defaults.DEFAULT_CATEGORY;
    public boolean isTimed = false;
}
