/*
 * Wraps two helpers for one activity: a screenshot share controller built eagerly in the
 * constructor, and an image picker built lazily on the first requestAd call. Activity and
 * permission results go only to the picker, and each result handler returns false while no picker
 * exists. release tears both helpers down and clears their fields. After that, notifyBanner does
 * nothing, while requestAd would still build a fresh picker.
 */
package app.ads3;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.result.api.ResultViewBridge;

import app.share.ImagePickerHelper;
import app.share.ScreenshotShareController;

import share.ShareConfig;

public class ShareHelper {
   private Activity activity;
   private ScreenshotShareController bannerHelper;
   private ImagePickerHelper permissionHelper;

   /**
    * ShareConfig.init runs first, before the controller is built with the same activity, view and
    * bridge.
    */
   public ShareHelper(Activity activity, View view, ResultViewBridge bridge) {
      this.activity = activity;
      ShareConfig.init(activity);
      this.bannerHelper = new ScreenshotShareController(this.activity, view, bridge);
   }

   /**
    * Returns true only when the picker exists and reports that it consumed the result; on false
    * the caller should handle the result itself.
    */
   public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
      ImagePickerHelper helper = this.permissionHelper;
      boolean handled;
      if (helper != null && helper.onActivityResult(requestCode, resultCode, data)) {
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   /**
    * Follows the same rule as handleActivityResult: false when no picker exists yet or after
    * release.
    */
   public boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
      ImagePickerHelper helper = this.permissionHelper;
      boolean handled;
      if (helper != null && helper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   /**
    * Forwards to the controller's shareTo and becomes a no-op once release has cleared the
    * controller.
    */
   public void notifyBanner(int type, String title, String text) {
      ScreenshotShareController controller = this.bannerHelper;
      if (controller != null) {
         controller.shareTo(type, title, text);
      }
   }

   public void release() {
      ScreenshotShareController controller = this.bannerHelper;
      if (controller != null) {
         controller.release();
         this.bannerHelper = null;
      }

      ImagePickerHelper helper = this.permissionHelper;
      if (helper != null) {
         helper.release();
         this.permissionHelper = null;
      }
   }

   /**
    * The picker is reused across calls; only the first call, or the first call after release,
    * creates one.
    */
   public void requestAd(int requestCode, boolean flag, ImagePickerHelper.ImagePickerCallback callback) {
      if (this.permissionHelper == null) {
         this.permissionHelper = new ImagePickerHelper(this.activity);
      }

      this.permissionHelper.showSourceDialog(requestCode, requestCode, flag, callback);
   }
}
