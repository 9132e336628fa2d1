/*
 * Holds three string resource identifiers as public constants for other code to read.
 */
package ad.request;

import fat.burnning.plank.fitness.loseweight.R;

public final class ResourceIds {

    public static final int resIdFirst = R.string.advertisement_account_adx;
    public static final int resIdSecond = R.string.advertisement_account_adh;
    public static final int resIdThird = R.string.advertisement_account_admob;

}
