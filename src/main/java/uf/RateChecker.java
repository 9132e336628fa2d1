package uf;

import android.content.Context;

import com.cylalor.thirtydaylib.utils.SharePreferenceUtil;

import app.promo.StoreLauncher;

/**
 * Whether the rate prompt must not be shown: no store to rate in, or the user already rated or
 * gave feedback (rate count 10).
 */
public class RateChecker {
    public boolean isBlocked(Context context) {
        if (context == null) {
            return true;
        }
        // Blocked when no store can open or the rate count is 10 or more; a null context blocks
        // too.
        return !StoreLauncher.getInstance().isAvailable(context)
                || new SharePreferenceUtil(context).getRateCount() >= 10;
    }
}
