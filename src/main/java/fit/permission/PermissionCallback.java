/*
 * Outcome contract for the permission flow: granted, cancelled, denied, or confirmed as not
 * needed.
 */
package fit.permission;

/**
 * 这个类并不是只用于获取权限的回调
 */
public interface PermissionCallback {

    void onGranted();

    void onCancel();
    // 确认不需要
    void onConfirmed();

    void onDenied();
}
