/*
 * Keeps a single int, "app_version", in the Kotpref preference file "app_version_pref" through one
 * shared instance. Reads and writes go through a delegate that intPref creates with a default of
 * -1, so -1 comes back until a value is stored.
 */
package app.promo;

import com.chibatching.kotpref.KotprefModel;
import com.chibatching.kotpref.PreferencesProviderKt;
import com.zj.lib.tts.AppContext;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class AppVersionPrefs extends KotprefModel {

    public static final AppVersionPrefs instance;
    private static final String prefName= "app_version_pref";
    static final KProperty[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppVersionPrefs.class, "appVersion", "getAppVersion()I", 0))};
    private static final ReadWriteProperty appVersionDelegate;

    private AppVersionPrefs() {
        super(AppContext::getContext, PreferencesProviderKt.defaultPreferenceProvider());
    }

    @Override
    public String getKotprefName() {
        return prefName;
    }

    public final int getAppVersion() {
        // The delegate hands back a boxed value, which is unwrapped here through Number.
        return ((Number) appVersionDelegate.getValue(this, delegatedProperties[0])).intValue();
    }

    public final void setAppVersion(int i) {
        appVersionDelegate.setValue(this, delegatedProperties[0], i);
    }

    static {
        // Runs after delegatedProperties is set, because static fields initialize in textual
        // order. The delegate needs the instance, so it is created second.
        AppVersionPrefs appVersionPrefs = new AppVersionPrefs();
        instance = appVersionPrefs;
        appVersionDelegate = appVersionPrefs.intPref(-1, "app_version", false);
    }
}
