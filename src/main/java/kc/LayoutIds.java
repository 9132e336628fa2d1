package kc;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Layouts of the settings rows (kc./res. LayoutIds of com.cytevex.widget.setting).
 */
public final class LayoutIds {
    /**
     * Each constant is a row layout of the settings list.
     */
    public static final int accountRow = R.layout.widget_account_row;
    public static final int groupHeader = R.layout.widget_group_header;
    public static final int normalRow = R.layout.widget_general_row;
    /**
     * normalRowAlt and toggleRowRtl are the right-to-left variants of normalRow and toggleRow.
     */
    public static final int normalRowAlt = R.layout.widget_general_row_rtl;
    public static final int textRow = R.layout.widget_text_row;
    public static final int toggleRow = R.layout.widget_toggle_row;
    public static final int toggleRowRtl = R.layout.widget_toggle_row_rtl;
}
