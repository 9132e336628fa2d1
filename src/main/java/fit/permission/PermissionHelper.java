/*
 * Drives the fitness permission flow through shared static state. ensurePermission reports at once
 * if access already exists; otherwise it stores the callback and shows the explanation dialog. A
 * request started from that dialog shows a progress dialog and calls
 * GoogleSignIn.requestPermissions with request code 13. The host Activity must forward its
 * onActivityResult here, which dismisses the progress dialog, reports granted or denied to the
 * stored callback and clears it.
 */
package fit.permission;

import android.app.Activity;
import android.content.Context;

import analytics.EventTracker;
import com.google.android.fitness.FitPermissionDialog1;
import com.google.android.fitness.FitProgressDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.FitnessOptions;
import app.googlefit.GoogleFitManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PermissionHelper {

    /**
     * This must match the code the host passes to onActivityResult; results with any other code
     * are ignored.
     */
    private static final int REQUEST_OAUTH_REQUEST_CODE = 13;

    private PermissionHelper() {

    }

    /**
     * These fields are static, so one pending progress dialog and one callback are shared by all
     * callers. A second ensurePermission before a result arrives replaces the first callback.
     */
    private static FitProgressDialog progressDialog;
    private static PermissionCallback callback;
    private static boolean granted;

    public static final PermissionHelper instance = new PermissionHelper();

    private FitnessOptions getFitOptions() {
        return GoogleFitManager.companion.getFitOptions();
    }

    public boolean getGranted() {
        return granted;
    }

    //获取权限结果
    public void onActivityResult(@NotNull Context context, int requestCode, int resultCode) {

        if (requestCode == REQUEST_OAUTH_REQUEST_CODE) {
            try {
                dismissProgress();
                if (resultCode == Activity.RESULT_OK) {
                    //获取到健身健康数据的权限
                    EventTracker.logEvent(context, "FitPermission", "获取权限成功");
                    if (callback != null)
                        callback.onGranted();
                } else {
                    EventTracker.logEvent(context, "FitPermission", "获取权限失败");
                    if (callback != null)
                        callback.onDenied();
                }
                // Cleared after either outcome, so a repeated result cannot notify the same
                // callback twice.
                callback = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //查看是否有google账户权限
    public boolean hasPermission(@NotNull Context context) {
        // Stays false if the lookup throws, so errors read as missing permission.
        boolean bool = false;

        try {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
            bool = GoogleSignIn.hasPermissions(account, getFitOptions());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    private void showProgress(Context context) {
        // Closes any earlier dialog first, so the static field holds only one progress dialog.
        dismissProgress();
        try {
            progressDialog = new FitProgressDialog(context);
            progressDialog.setCancelable(true);
            if (progressDialog != null)
                progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress is shown before the sign-in request and is dismissed in onActivityResult when a
     * result with code 13 arrives.
     */
    public void requestPermission(@NotNull Activity activity) {
        showProgress(activity);
        EventTracker.logEvent(activity, "FitPermission", "开始获取权限");
        FitnessOptions fitOptions = getFitOptions();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        GoogleSignInAccount googleSignInAccount = account;

        GoogleSignIn.requestPermissions(activity, REQUEST_OAUTH_REQUEST_CODE, googleSignInAccount,
                fitOptions);
    }

    // 检查是否需要更新身体信息
    public boolean needsBodyInfoUpdate(@NotNull Context context, float newValue, boolean isWeight) {
        // Returns true only when the option is on, access is missing, the user has not declined, a
        // saved value exists and that value differs from newValue.
        if (!app.googlefit.FitPrefs.isOptionEnabled(context)) {
            return false;
        }

        // 检查是否有权限
        boolean hasPermission = hasPermission(context);
        if (hasPermission) {
            return false;
        }

        // 检查用户是否已确认不再需要权限
        if (FitPrefs.instance.isUserConfirmed(context)) {
            return false;
        }

        // 检查数值是否更新
        float oldValue;
        if (isWeight) {
            oldValue = FitPrefs.getWeight(context);
            // Example: a stored weight of 70 with newValue 72 gives true, while nothing stored
            // reads as -1 and gives false. The comparison is exact float inequality, so 70.0
            // against 70.0001 also counts as changed.
            if (oldValue < 0) return false; // 没有旧值

            return oldValue != newValue;
        } else {
            oldValue = FitPrefs.getHeight(context);
            if (oldValue < 0) return false; // 没有旧值

            return oldValue != newValue;
        }
    }

    // 检查是否应该请求权限
    public boolean shouldRequestPermission(@NotNull Context context) {
        // Runs the same first three checks as needsBodyInfoUpdate, without comparing stored
        // values.
        if (!app.googlefit.FitPrefs.isOptionEnabled(context)) {
            return false;
        }

        // 检查是否有权限
        boolean hasPermission = hasPermission(context);
        if (hasPermission) {
            return false;
        }

        // 检查用户是否已确认不再需要权限
        return !FitPrefs.instance.isUserConfirmed(context);
    }

    //如果没有google账户权限，就弹出权限说明对话框
    public void ensurePermission(@Nullable Activity activity, PermissionCallback permissionCallback) {

        // Without an activity no dialog can be shown, so the flow ends as denied.
        if (activity == null) {
            if (permissionCallback != null)
                permissionCallback.onDenied();
            return;
        }
        // When access is already granted, the callback fires immediately and no dialog or stored
        // callback is involved.
        if (hasPermission(activity)) {
            if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
            return;
        }
        // Stored statically for onActivityResult, while the dialog listener also receives it
        // directly for cancel and confirm.
        callback = permissionCallback;

        try {
            final FitPermissionDialog1 dialog = new FitPermissionDialog1(activity);
            dialog.setListener(new PermissionDialogListener(activity, permissionCallback));
            dialog.show();
        } catch (Exception e) {
            // If the dialog cannot be created or shown, a failure event is logged and the caller
            // gets onDenied.
            e.printStackTrace();
            EventTracker.logEvent(activity, "FitPermission", "获取权限失败");
            if (permissionCallback != null)
                permissionCallback.onDenied();
        }
    }
}
