/*
 * Forwards runtime permission results to a callback that a subclass registers with
 * setPermissionCallback. While a callback is set, each result also stores false under the
 * "first_time_ask_permission" preference before being forwarded. Without a callback the platform's
 * default handling runs.
 */
package com.cylalor.thirtydaylib.activity;

import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.utils.PrefUtils;
import com.cylalor.thirtydaylib.utils.permission.PermissionCallback;

/**
 * 多媒体权限管理类
 */

public abstract class MediaPermissionActivity extends BaseActivity {

  private PermissionCallback permissionCallback;

  protected void setPermissionCallback(PermissionCallback permissionCallback) {
    this.permissionCallback = permissionCallback;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (permissionCallback != null) {
      // Written on every forwarded result, not only the first, so the preference stays false once
      // any request has been answered.
      PrefUtils.putBoolean(this, "first_time_ask_permission", false);
      permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

}
