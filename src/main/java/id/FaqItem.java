package id;

/**
 * One FAQ question: its key in the FAQ strings, optional string resources, an optional custom
 * detail view class, and the loaded title and answer texts.
 */
public class FaqItem {
    /**
     * Right-to-left mark that withTexts puts in front of texts when isRtl is true.
     */
    private static final String RTL_MARK = "\u200F";
    private final String key;
    private final Class<?> tag;
    private int titleRes;
    private int contentRes;
    /**
     * Empty rather than null until withTexts is called.
     */
    private String title = "";
    private String content = "";

    public FaqItem(String key) {
        this(key, null);
    }

    public FaqItem(String key, Class<?> tag) {
        this.key = key;
        this.tag = tag;
    }

    public String getKey() {
        return key;
    }

    public Class<?> getTag() {
        return tag;
    }

    /**
     * Same class as getTag.
     */
    public Class<?> getViewClass() {
        return tag;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getContentRes() {
        return contentRes;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** Sets the loaded texts; right-to-left texts get a leading RTL mark. */
    public FaqItem withTexts(boolean isRtl, String title, String content) {
        // A null text stays null even when isRtl is true; the mark goes only in front of non-null
        // texts.
        this.title = isRtl && title != null ? RTL_MARK + title : title;
        this.content = isRtl && content != null ? RTL_MARK + content : content;
        // Returns this so that it can be chained after the constructor.
        return this;
    }
}
