/*
 * Stores body measurements and two one-way flags in a private SharedPreferences file, reached
 * through static helpers and a singleton instance. saveBodyInfo writes weight and height at most
 * once. It does so only while the app-level option is on and fitness permission is still missing,
 * then sets the saved flag so later calls return early. PermissionHelper reads these values and
 * the user-confirmed flag to decide whether to prompt again.
 */
package fit.permission;

import android.content.Context;
import android.content.SharedPreferences;

import org.jetbrains.annotations.NotNull;

public final class FitPrefs {
    private FitPrefs() {

    }

    public static final FitPrefs instance = new FitPrefs();

    private static final String SP_NAME = "fit_permission_sp";
    private static final String ITEM_LAST_SAVED_WEIGHT = "fit_permission_weight";
    private static final String ITEM_LAST_SAVED_HEIGHT = "fit_permission_height";
    private static final String ITEM_USER_CONFIRMED_NOT_NEED = "fit_permission_user_confirmed";
    private static final String ITEM_BODY_INFO_HAS_SAVED = "fit_permission_body_info_has_saved";

    //读取上一次获取的体重值
    public static float getWeight(@NotNull Context context) {
        // -1 is returned when nothing has been saved, and callers treat a negative value as
        // absent.
        return instance.getPrefs(context).getFloat(ITEM_LAST_SAVED_WEIGHT, -1.0f);
    }

    //读取上一次获取的身高值
    public static float getHeight(@NotNull Context context) {
        return instance.getPrefs(context).getFloat(ITEM_LAST_SAVED_HEIGHT, -1.0f);
    }

    //读取保存在本地的参数
    private SharedPreferences getPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp;
    }

    //保存体重和身高值
    public static void saveBodyInfo(@NotNull Context context, float weight, float height) {
        //若未开启该选项，则返回
        if (!app.googlefit.FitPrefs.isOptionEnabled(context)) {
            // The option is read from a different class with the same simple name, in package
            // app.googlefit, which is why the call is fully qualified.
            return;
        }

        //检查是否已获得授权，若是则返回
        PermissionHelper permissionHelper = PermissionHelper.instance;
        // Values are recorded only while permission is missing; once access is granted, nothing is
        // written.
        boolean hasPermission = permissionHelper.hasPermission(context);
        if (hasPermission) {
            return;
        }

        //若已保存过身体信息，则返回
        if (instance.hasBodyInfo(context)) {
            return;
        }

        //保存体重身高信息
        instance.getPrefs(context).edit().putFloat(ITEM_LAST_SAVED_WEIGHT, weight).apply();
        instance.getPrefs(context).edit().putFloat(ITEM_LAST_SAVED_HEIGHT, height).apply();
        //标记已保存身体信息
        instance.markBodyInfoSaved(context);
    }

    //用户是否已确认不需要权限
    public boolean isUserConfirmed(@NotNull Context context) {
        return getPrefs(context).getBoolean(ITEM_USER_CONFIRMED_NOT_NEED, false);
    }

    //是否已保存过身体信息
    public boolean hasBodyInfo(@NotNull Context context) {
        return getPrefs(context).getBoolean(ITEM_BODY_INFO_HAS_SAVED, false);
    }

    //标记已经保存过体重身高信息
    public void markBodyInfoSaved(@NotNull Context context) {
        // Nothing in this class clears this flag or the user-confirmed one, so both stay set once
        // written.
        getPrefs(context).edit().putBoolean(ITEM_BODY_INFO_HAS_SAVED, true).apply();
    }

    //标记用户已确认不需要权限
    public void markUserConfirmed(@NotNull Context context) {
        getPrefs(context).edit().putBoolean(ITEM_USER_CONFIRMED_NOT_NEED, true).apply();
    }
}
