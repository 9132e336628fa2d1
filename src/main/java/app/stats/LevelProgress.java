package app.stats;

/**
 * Progress of one level summed over its days: the sum of the day percentages and the number of
 * finished days.
 */
public class LevelProgress {

    /**
     * This is a sum, not an average; three days at 100, 50 and 0 give 150.
     */
    public int progressSum;
    public int finishedCount;

    /** What a level tab shows: whole percent, percent text, "n days left" text and the tab index. */
    public static class TabInfo {
        public final int percent;
        public final String percentText;
        public final String daysLeft;
        public final int index;

        public TabInfo(int percent, String percentText, String daysLeft, int index) {
            this.percent = percent;
            this.percentText = percentText;
            this.daysLeft = daysLeft;
            this.index = index;
        }
    }
}
