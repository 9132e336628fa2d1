/*
 * Extends the KitKat helper with API 21 overrides. They supply the Material alert dialog theme, a
 * guarded CookieManager lookup, a WebResourceResponse built with status, reason and headers, and a
 * kv0 resource handler.
 */
package ads.internal.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.google.android.gms.internal.ads.fu0;
import com.google.android.gms.internal.ads.kv0;
import com.google.android.gms.internal.ads.lo0;
import com.google.android.gms.internal.ads.mu0;
import com.google.android.gms.internal.ads.zq;

import java.io.InputStream;
import java.util.Map;

import runtime.AdRuntime;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopWebViewHelper extends KitKatViewHelper {
    @Override
    public final int getDialogTheme() {
        return android.R.style.Theme_Material_Dialog_Alert;
    }

    @Override
    public final CookieManager getCookieManager(Context context) {
        // Callers get null either when EnvironmentChecks says to skip the lookup or when
        // CookieManager.getInstance() throws. In the second case the failure is logged and
        // reported instead of being passed up.
        if (EnvironmentChecks.shouldSkipCookieManager()) {
            return null;
        }
        try {
            return CookieManager.getInstance();
        } catch (Throwable th) {
            lo0.e("Failed to obtain CookieManager.", th);
            AdRuntime.getErrorReporter().reportException(th, "ApiLevelUtil.getCookieManager");
            return null;
        }
    }

    @Override
    public final WebResourceResponse createWebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        // This six-argument WebResourceResponse constructor exists only from API 21 on, which is
        // why it lives in this class.
        return new WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

    @Override
    public final mu0 createResourceHandler(fu0 host, zq options, boolean enabled) {
        return new kv0(host, options, enabled);
    }
}
