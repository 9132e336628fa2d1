package ads2;

import androidx.annotation.RecentlyNonNull;

@Deprecated
public final class AdSize {

    @RecentlyNonNull
    public static final AdSize FLUID = new AdSize(-1, -2, "mb");
    @RecentlyNonNull
    public static final AdSize BANNER = new AdSize(320, 50, "mb");
    @RecentlyNonNull
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "as");
    @RecentlyNonNull
    public static final AdSize FULL_BANNER = new AdSize(468, 60, "as");
    @RecentlyNonNull
    public static final AdSize LEADERBOARD = new AdSize(728, 90, "as");
    @RecentlyNonNull
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600, "as");
    private final com.google.android.gms.ads.AdSize adSize;

    /**
     * Only width and height are kept; the key argument is not stored.
     */
    private AdSize(int width, int height, String adSizeKey) {
        this(new com.google.android.gms.ads.AdSize(width, height));
    }

    /**
     * Creates an {@code AdSize} wrapping the given size.
     *
     * @param adSize The {@link com.google.android.gms.ads.AdSize} to use to create this object.
     */
    public AdSize(@RecentlyNonNull com.google.android.gms.ads.AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Returns the width of the wrapped size.
     *
     * @return the width to use for the ad.
     */
    public int getWidth() {
        return this.adSize.getWidth();
    }

    /**
     * Returns the height of the wrapped size.
     *
     * @return the height to use for the ad.
     */
    public int getHeight() {
        return this.adSize.getHeight();
    }

    /**
     * Two {@link AdSize}s are equal if their wrapped sizes are equal.
     *
     * @param obj The object to compare to {@code this}.
     * @return {@code true} if the two objects represent the same ad size.
     */
    @Override
    public boolean equals(@RecentlyNonNull Object obj) {
        // A null argument fails this check, so equals returns false rather than throwing.
        if (!(obj instanceof AdSize)) {
            return false;
        }

        AdSize adSize = (AdSize)obj;
        // Equality is decided by the wrapped Dimensions. hashCode delegates the same way, so equal
        // sizes hash alike.
        return this.adSize.equals(adSize.adSize);
    }

    @Override
    public int hashCode() {
        return this.adSize.hashCode();
    }

    @Override
    @RecentlyNonNull
    public String toString() {
        return this.adSize.toString();
    }

}
