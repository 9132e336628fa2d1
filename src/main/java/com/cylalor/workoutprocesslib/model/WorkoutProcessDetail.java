/*
 * Serializable data holder for one exercise's name, instruction, unit, image path, per-second
 * calories, speed and alternation flag; strings start empty rather than null.
 */
package com.cylalor.workoutprocesslib.model;

import com.cylalor.workoutprocesslib.WorkoutDefaults;

import java.io.Serializable;

public class WorkoutProcessDetail implements Serializable {
    public int id;
    public String name = "";
    public String instruction = "";
    public String unit = "";
    public String imgPath = "";
    public double caloriesOneSecond = 0;
    /**
     * 锻炼速度
     */
    public int speed = WorkoutDefaults.DEFAULT_SPEED;
    /**
     * 是否重复手势
     */
    public boolean alternation = false;

}
