/*
 * Holds one integer resource identifier from the generated R class.
 */
package zallalia;

import fat.burnning.plank.fitness.loseweight.R;

public final class SizeIds {
    public static final int resourceId = R.integer.ad_failover_resource_id;

}
