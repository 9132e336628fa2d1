package kc;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View ids inside the settings row layouts (kc./res. IdRes of com.cytevex.widget.setting).
 */
public final class IdRes {
    public static final int header = R.id.tv_group_header;
    public static final int icon = R.id.icon;
    public static final int title = R.id.title;
    public static final int subtitle = R.id.sub_title;
    public static final int trailing = R.id.tv_right;
    public static final int textId = R.id.text;
    /**
     * iconId, titleId and subtitleId repeat icon, title and subtitle; both names refer to the same
     * ids.
     */
    public static final int iconId = R.id.icon;
    public static final int titleId = R.id.title;
    public static final int subtitleId = R.id.sub_title;
    /**
     * The toggle inside toggleRow layouts.
     */
    public static final int switchId = R.id.switch_btn;
}
