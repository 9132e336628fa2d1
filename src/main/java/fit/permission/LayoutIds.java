package fit.permission;

/**
 * Constant int values used exactly as written; nothing here derives or checks them.
 */
public final class LayoutIds {

    private LayoutIds() {

    }

    public static final int layoutSecond = 2131558516;
    public static final int layoutFirst = 2131558515;
    public static final int layoutThird = 2131558517;
}
