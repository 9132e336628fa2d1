/*
 * Turns ad strategy items into AdLoadRequest entries appended to a caller-owned list, with one
 * pair of static methods per item kind where the short form calls the WithListener form with a
 * null listener. Each WithListener method skips a null item or one with an empty id, builds an
 * AdConfig from the id, adds the extras for its kind, and appends a request tagged with the
 * matching CountdownTimer kind and the placement tag. List order therefore follows call order.
 */
package zallalia;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import admodel.AdConfig;
import admodel.AdLoadRequest;
import adutil.AdUtils;
import adstrategy.CoverItem;
import adstrategy.CoverSize;
import adstrategy.IconItem;
import adstrategy.IconSize;
import adstrategy.ItemListener;
import adstrategy.PositionItem;
import adstrategy.PositionProvider;
import adstrategy.SimpleItem;
import adstrategy.TextItem;

public class AdListBuilder {

    public static void addSimpleItem(ArrayList<AdLoadRequest> adLoadRequestList, SimpleItem adStrategyItem, String placementTag) {
        addSimpleItemWithListener(adLoadRequestList, adStrategyItem, placementTag, null);
    }

    public static void addSimpleItemWithListener(ArrayList<AdLoadRequest> adLoadRequestList, SimpleItem adStrategyItem, String placementTag, ItemListener itemListener) {
        if (adStrategyItem == null) {
            return;
        }

        // TextUtils.isEmpty treats null and the empty string alike, so either one drops the item
        // without adding a request.
        if (TextUtils.isEmpty(adStrategyItem.getId())) {
            return;
        }

        AdConfig adConfig = new AdConfig(adStrategyItem.getId());
        adLoadRequestList.add(new AdLoadRequest(CountdownTimer.SIMPLE, placementTag, adConfig));
    }

    public static void addPositionItem(ArrayList<AdLoadRequest> adLoadRequestList, PositionItem adStrategyItem, String placementTag, PositionProvider positionProvider) {
        addPositionItemWithListener(adLoadRequestList, adStrategyItem, placementTag, positionProvider, null);
    }

    public static void addPositionItemWithListener(ArrayList<AdLoadRequest> adLoadRequestList, PositionItem adStrategyItem, String placementTag, PositionProvider positionProvider, ItemListener itemListener) {
        if (adStrategyItem == null) {
            return;
        }

        if (TextUtils.isEmpty(adStrategyItem.getId())) {
            return;
        }

        AdConfig adConfig = new AdConfig(adStrategyItem.getId());
        // positionProvider must be non-null here; its position key travels in the ad_position_key
        // extra.
        adConfig.getExtras().putString("ad_position_key", positionProvider.getPositionKey());
        adLoadRequestList.add(new AdLoadRequest(CountdownTimer.POSITION, placementTag, adConfig));
    }

    public static void addCoverItem(Context context, ArrayList<AdLoadRequest> adLoadRequestList, CoverItem adStrategyItem, String placementTag, PositionProvider positionProvider, int layoutId, CoverSize coverSize, IconSize iconSize) {
        addCoverItemWithListener(context, adLoadRequestList, adStrategyItem, placementTag, positionProvider, layoutId, coverSize, iconSize, null);
    }

    public static void addCoverItemWithListener(Context context, ArrayList<AdLoadRequest> adLoadRequestList, CoverItem adStrategyItem, String placementTag, PositionProvider positionProvider, int layoutId, CoverSize coverSize, IconSize iconSize, ItemListener itemListener) {
        if (adStrategyItem == null) {
            return;
        }

        if (TextUtils.isEmpty(adStrategyItem.getId())) {
            return;
        }

        AdConfig adConfig = new AdConfig(adStrategyItem.getId());
        // positionProvider must be non-null; AdUtils derives the no_click_area string from the
        // context and the provider's position key.
        adConfig.getExtras().putString("no_click_area", AdUtils.getNoClickArea(context, positionProvider.getPositionKey()));
        // A layoutId of zero leaves layout_id absent from the extras.
        if (layoutId != 0) {
            adConfig.getExtras().putInt("layout_id", layoutId);
        }
        // A size of -1 means no icon size: getSize() of 48 stores 48 as a float under icon_size,
        // while -1 stores nothing.
        if (iconSize != null && iconSize.getSize() != -1) {
            adConfig.getExtras().putFloat("icon_size", iconSize.getSize());
        }

        // Only positive widths are stored: 320 stores 320 as a float under cover_width, while 0 or
        // a negative width leaves the key absent.
        if (coverSize != null && coverSize.getWidth() > 0) {
            adConfig.getExtras().putFloat("cover_width", coverSize.getWidth());
        }

        adLoadRequestList.add(new AdLoadRequest(CountdownTimer.COVER, placementTag, adConfig));
    }


    public static void addIconItem(Context context, ArrayList<AdLoadRequest> adLoadRequestList, IconItem adStrategyItem, String placementTag, PositionProvider positionProvider, int layoutId, IconSize iconSize) {
        addIconItemWithListener(context, adLoadRequestList, adStrategyItem, placementTag, positionProvider, layoutId, iconSize, null);
    }

    public static void addIconItemWithListener(Context context, ArrayList<AdLoadRequest> adLoadRequestList, IconItem adStrategyItem, String placementTag, PositionProvider positionProvider, int layoutId, IconSize iconSize, ItemListener itemListener) {
        if (adStrategyItem == null) {
            return;
        }

        if (TextUtils.isEmpty(adStrategyItem.getId())) {
            return;
        }

        AdConfig adConfig = new AdConfig(adStrategyItem.getId());
        // Same extras as a cover item, except that there is no cover_width.
        adConfig.getExtras().putString("no_click_area", AdUtils.getNoClickArea(context, positionProvider.getPositionKey()));
        if (layoutId != 0) {
            adConfig.getExtras().putInt("layout_id", layoutId);
        }
        if (iconSize != null && iconSize.getSize() != -1) {
            adConfig.getExtras().putFloat("icon_size", iconSize.getSize());
        }

        adLoadRequestList.add(new AdLoadRequest(CountdownTimer.ICON, placementTag, adConfig));
    }

    public static void addTextItem(ArrayList<AdLoadRequest> adLoadRequestList, TextItem adStrategyItem, String placementTag) {
        addTextItemWithListener(adLoadRequestList, adStrategyItem, placementTag, null);

    }

    public static void addTextItemWithListener(ArrayList<AdLoadRequest> adLoadRequestList, TextItem adStrategyItem, String placementTag, ItemListener itemListener) {
        if (adStrategyItem == null) {
            return;
        }

        if (TextUtils.isEmpty(adStrategyItem.getId())) {
            return;
        }

        // Text items carry only the id, with no extras.
        AdConfig adConfig = new AdConfig(adStrategyItem.getId());

        adLoadRequestList.add(new AdLoadRequest(CountdownTimer.TEXT, placementTag, adConfig));
    }

}
