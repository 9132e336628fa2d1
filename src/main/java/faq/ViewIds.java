package faq;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * View ids of the FAQ layouts.
 */
public final class ViewIds {
    public static final int root = R.id.faq_root;
    public static final int content = R.id.faq_content;
    public static final int tabList = R.id.faq_tab_list;
    public static final int itemList = R.id.faq_item_list;
    public static final int feedback = R.id.faq_feedback;
    public static final int tabText = R.id.faq_tab_text;
    public static final int title = R.id.faq_title;
    public static final int itemContainer = R.id.faq_item_container;
    public static final int icon = R.id.faq_icon;
    public static final int customContainer = R.id.faq_custom_container;
    public static final int expandContainer = R.id.faq_expand_container;
    public static final int answer = R.id.faq_answer;
}
