package com.zj.lib.guidetips;

import java.io.Serializable;

/**
 * One frame of an exercise's animation: the image name and how long it shows (ms).
 */
public class ExerciseFrame implements Serializable {
    /**
     * Serializable, so renaming or retyping fields breaks instances that were already serialized.
     */
    public String name;
    public int rate;
}
