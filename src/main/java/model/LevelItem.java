package model;

/**
 * One row of the level or plan choice lists (LevelResources.createLevelItem / createPlanItem).
 * id and levelId are the same: the level 0..2, or 6 for my training. ch.LevelItem is this class.
 */
public class LevelItem {
    public int id;
    public int levelId;
    /**
     * Left 0 for plan rows.
     */
    public int coverRes;
    public int iconRes;
    public String title;
    /**
     * Null for level rows.
     */
    public String desc;

    /** A level row: its cover, name and icon. */
    public LevelItem(int levelId, int coverRes, String title, int iconRes) {
        // Picked over the plan constructor by the last argument's type: an int icon here, a String
        // desc there.
        this.id = this.levelId = levelId;
        this.coverRes = coverRes;
        this.title = title;
        this.iconRes = iconRes;
    }

    /** A plan row: its image (shown as the icon), name and description. */
    public LevelItem(int id, int iconRes, String title, String desc) {
        this.id = this.levelId = id;
        this.iconRes = iconRes;
        this.title = title;
        this.desc = desc;
    }
}
