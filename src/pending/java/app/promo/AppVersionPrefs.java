package app.promo;

import ni.h;

import base.BasePrefs;

public final class AppVersionPrefs extends BasePrefs {

    public static final AppVersionPrefs instance;
    private static final String prefName= "app_version_pref";
    /**
     * Single delegated property; index 0 is used by both the getter and the setter.
     */
    static final h[] delegatedProperties = {ii.y_2.d(new ii.n_2(AppVersionPrefs.class, "appVersion", "getAppVersion()I", 0))};
    private static final ji.a_2 appVersionDelegate;

    private AppVersionPrefs() {
        super(null, null, 3, null);
    }

    @Override
    public String getPreferenceName() {
        return prefName;
    }

    public final int getAppVersion() {
        return ((Number) appVersionDelegate.a(this, delegatedProperties[0])).intValue();
    }

    public final void setAppVersion(int i) {
        appVersionDelegate.b(this, delegatedProperties[0], i);
    }

    static {
        AppVersionPrefs appVersionPrefs = new AppVersionPrefs();
        instance = appVersionPrefs;
        // Stored under "app_version" with -1 as the default when no version has been saved.
        appVersionDelegate = BasePrefs.createProperty$default(appVersionPrefs, -1, "app_version", false, false, 12, null);
    }
}
