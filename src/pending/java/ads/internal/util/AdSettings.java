/*
 * Declares what a settings object must offer: getters for region, locale, user and session ids,
 * version, package name, times and priority; state checks; and setters for ids, mode, token,
 * cookies, flags and timing values. It also requires a JSON form, two rn0 queues, a way to post a
 * Runnable, an initialize step that takes a Context, and reset.
 */
package ads.internal.util;

import android.content.Context;

import com.google.android.gms.internal.ads.rn0;
import com.google.android.gms.internal.ads.xo;

import org.json.JSONObject;

public interface AdSettings {

	void setAdUnitId(String adUnitId);

	String getRegion();

	String getLocale();

	String getUserId();

	String getSessionId();

	int getVersion();

	String getPackageName();

	JSONObject toJson();

	rn0 getRequestQueue();

	rn0 getResponseQueue();

	void postTask(Runnable listener);

	xo getSettings();

	boolean isEnabled();

	boolean isTestMode();

	boolean isConfigured();

	boolean isReady();

	void setPersonalized(boolean isPersonalized);

	void setAppId(String appId);

	long getElapsedTime();

	long getTimeout();

	int getPriority();

	void setDebugLogging(boolean enabled);

	void setContentUrl(String contentUrl);

	void setDebugEnabled(boolean enabled);

	void setVersionCode(int versionCode);

	void initialize(Context context);

	void setUserAgent(String userAgent);

	void setLastUpdateTime(long lastUpdateTime);

	void setDeadline(long deadline);

	void setCookie(String key, String value, boolean secure);

	void setOfflineMode(boolean offlineMode);

	void setBootTime(long bootTime);

	void setMode(int mode);

	void setToken(String token);

	void setMessage(String message);

	void setCount(int count);

	long getStartTime();

	void reset();
}
