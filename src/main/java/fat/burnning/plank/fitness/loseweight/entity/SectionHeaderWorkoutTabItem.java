/*
 * A workout tab list item that holds a section title and an index, and whose getType always
 * reports type 6.
 */
package fat.burnning.plank.fitness.loseweight.entity;

import com.cylalor.thirtydaylib.vo.BaseWorkOutTabItem;

public class SectionHeaderWorkoutTabItem extends BaseWorkOutTabItem {
    private int index;
    private String mTitle = "";

    public SectionHeaderWorkoutTabItem(int i, String title) {
        index = i;
        mTitle = title;
    }

    @Override
    public int getType() {
        return 6;
    }

    public String getTitle() {
        return mTitle;
    }
}
