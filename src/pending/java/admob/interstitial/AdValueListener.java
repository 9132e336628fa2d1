package admob.interstitial;

import ad.request.AdManager;
import s6.h;
import s6.q_2;

class AdValueListener implements q_2 {

    final NativeLoadListener loader;

    AdValueListener(NativeLoadListener loader) {
        this.loader = loader;
    }

    @Override
    public void a(h adValue) {
        // The value is reported under the banner's current positionKey and commonConfig. An empty
        // string is sent when the ad has no response info.
        AdManager.reportAdValue(
                loader.activity
                , adValue, loader.banner.positionKey
                , loader.banner.nativeAd.h() != null ? loader.banner.nativeAd.h().a() : ""
                , "XAdmobNativeBanner"
                , loader.banner.commonConfig);
    }
}
