package util;

import java.util.ArrayList;

import ads.AdConfig;
import ads.AdLoadRequest;

public class ItemFactory {

    public static void addSecondItem(ArrayList<AdLoadRequest> mLoadRequests, int layoutId) {
        AdConfig adConfig = new AdConfig("");
        // A layout id of zero means no layout_id entry is added, which leaves the choice of layout
        // to whatever reads the config.
        if (layoutId != 0) {
            adConfig.getParams().putInt("layout_id", layoutId);
        }

        // The request pairs the second page class name with the type string "n" and is appended to
        // the end of the caller's list.
        mLoadRequests.add(new AdLoadRequest(AppUtils.secondPageClassName, "n", adConfig));
    }


    /**
     * This works the same as addSecondItem, but the request carries the first page class name
     * instead.
     */
    public static void addFirstItem(ArrayList<AdLoadRequest> mLoadRequests, int layoutId) {
        AdConfig adConfig = new AdConfig("");
        if (layoutId != 0) {
            adConfig.getParams().putInt("layout_id", layoutId);
        }

        mLoadRequests.add(new AdLoadRequest(AppUtils.firstPageClassName, "n", adConfig));
    }


}
