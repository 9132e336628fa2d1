/*
 * Serializable entry naming one action in a day's list, with its rest, time, source action id and
 * unit.
 */
package com.cylalor.workouthelper.vo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ActionListVo implements Serializable {
    public int actionId;
    /**
     * 休息
     */
    public int rest = 0;
    /**
     * 时间
     */
    public int time;
    public int srcActionId; //源actionId
    public String unit = null;  // 单位，默认 null

}
