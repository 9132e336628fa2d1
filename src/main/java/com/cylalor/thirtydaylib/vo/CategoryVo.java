/*
 * Serializable data holder for one category: its name, progress, level list, icon resource,
 * position and completion counters.
 */
package com.cylalor.thirtydaylib.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryVo implements Serializable {
    public String name;
    public int progress;
    public ArrayList<LevelVo> levelList;
    public int icon;
    public int realPos;
    public int topLevel;
    public int completeNum;

}
