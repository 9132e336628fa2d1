/*
 * Handles the first permission dialog's buttons and, on onDontNeed, opens a second dialog with
 * three choices of its own. Back on either dialog reports onCancel. Next or onStillNeed starts the
 * account permission request, whose result arrives later through PermissionHelper.onActivityResult
 * rather than here. Confirming stores the user-confirmed flag in FitPrefs before reporting
 * onConfirmed, which stops shouldRequestPermission from prompting again.
 */
package fit.permission;

import android.app.Activity;

import com.google.android.fitness.FitPermissionDialog1;
import com.google.android.fitness.FitPermissionDialog2;

public final class PermissionDialogListener implements FitPermissionDialog1.DialogCallbacks {
    final Activity activity;
    final PermissionCallback callback;

    PermissionDialogListener(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onBack() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onNext() {
        // 用户确认需要权限，请求权限
        PermissionHelper.instance.requestPermission(activity);
    }

    @Override
    public void onDontNeed() {
        // 用户确认不需要权限，显示第二个对话框
        final FitPermissionDialog2 dialog2 = new FitPermissionDialog2(activity);
        dialog2.setListener(new FitPermissionDialog2.ConfirmCallbacks() {
            @Override
            public void onBack() {
                if (callback != null) {
                    callback.onCancel();  // 通知回调，操作已取消
                }
            }

            @Override
            public void onConfirm() {
                // 保存用户确认不需要权限
                FitPrefs.instance.markUserConfirmed(activity);
                if (callback != null) {
                    callback.onConfirmed();
                }
            }

            @Override
            public void onStillNeed() {
                // 用户改变主意，请求权限
                PermissionHelper.instance.requestPermission(activity);
            }
        });
        dialog2.show();
    }
}
