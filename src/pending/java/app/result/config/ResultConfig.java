/*
 * Public mutable fields with defaults. The flags start off except showReminder, and the three mode
 * values start from ResultDefaults.
 */
package app.result.config;

import common.ResultDefaults;
import uf.RateUsDialog;

/**
 * 打开result界面通过该类做一些配置 确定开关
 */
public class ResultConfig {
    public boolean showShare = false;
    public boolean showFeel = false;
    public boolean showNext = false;
    public String shareTitle = "";
    public int layoutMode = ResultDefaults.LAYOUT_MODE;
    public int sortMode = ResultDefaults.SORT_MODE;
    public int colorMode = ResultDefaults.COLOR_MODE;
    public boolean showSpace = false;
    public String subtitle = "";
    /**
     * Unlike shareTitle and subtitle, which start empty, this starts from RateUsDialog's constant.
     */
    public String defaultText = RateUsDialog.DEFAULT_TEXT;
    public boolean enableAnimation = false;
    public boolean forceRefresh = false;
    public boolean showReminder = true;
}
