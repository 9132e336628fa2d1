/*
 * Serializable description of one day: its ordered action entries plus counts, time, text content
 * and name.
 */
package com.cylalor.workouthelper.vo;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class DayVo implements Serializable {

    public ArrayList<ActionListVo> dayList = new ArrayList<>();
    public int exerciseNum;
    public int exerciseTime;
    public String content;
    public String name;
}
