/*
 * Serializable data holder for one level: display names, last-day label, icon and completion flag.
 * The constructor sets only the name and the completion flag.
 */
package com.cylalor.thirtydaylib.vo;

import java.io.Serializable;

public class LevelVo implements Serializable {

    public String name;

    public String shortName;

    public String shortNamePlan;

    public String lastDay;

    public int icon;

    public boolean hasComplete;

    /**
     * Stays -1 until something assigns a position.
     */
    public int lastDayPos = -1;

    public LevelVo(String name, boolean hasComplete) {
        this.name = name;
        this.hasComplete = hasComplete;
    }

}
