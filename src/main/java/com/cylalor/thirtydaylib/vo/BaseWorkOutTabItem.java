/*
 * Serializable base for workout tab entries that stores a level and a type; the no-argument
 * constructor gives level -1 and type 0, and subclasses supply getType.
 */
package com.cylalor.thirtydaylib.vo;

import java.io.Serializable;

public abstract class BaseWorkOutTabItem implements Serializable {
    private int level;
    private int type;

    protected BaseWorkOutTabItem() {
        this(-1, 0);
    }

    protected BaseWorkOutTabItem(int level, int type) {
        this.level = level;
        this.type = type;
    }

    public abstract int getType();

    public int getLevel() {
        return this.level;
    }
}
