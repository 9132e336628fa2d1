/*
 * Deprecated serializable description of an action, which WorkoutVo fills field by field from an
 * Exercise record.
 */
package com.cylalor.workouthelper.vo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Deprecated
@Keep
public class ActionVo implements Serializable {

    public int id;
    public String name = "";
    public String unit = "";
    /**
     * 图片路径
     */
    public String imgPath = "";

    public int speed = 1000;
    public boolean alternation = false; //是否两边都要
}
