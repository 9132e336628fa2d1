/*
 * Holds four attribute resource ids, assigned once in a static initializer when the class is first
 * used.
 */
package com.zj.lib.tts;

public final class AttrIds {

    public static final int attrEnd;

    public static final int attrIconTint;

    public static final int attrStart;

    public static final int attrTextColor;


    static {
        attrStart = 2130772001;
        attrEnd = 2130772002;
        attrTextColor = 2130772008;
        attrIconTint = 2130772009;
    }
}
