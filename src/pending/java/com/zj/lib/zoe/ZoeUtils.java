/*
 * Java entry points to the native library "zoecore", which is loaded once when the class
 * initializes. Each public wrapper calls its native method only if that load succeeded and
 * swallows any Throwable; wrappers that return a String give null on failure. checkZoeLoaded
 * returns true when the library is present. Otherwise it logs an event and builds a non-cancelable
 * AlertDialog whose two listeners both end in killing the process, the confirm one first opening
 * the given URL if it is not empty.
 */
package com.zj.lib.zoe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.obrobex.firebase_analytics.FirebaseEventLogger;

import java.util.List;

public class ZoeUtils {

  // 核心库是否加载成功
  private static boolean nativeLoaded;

  private static native String getAllJsonNative(AssetManager mgr,
      String filePath);

  private static native void decodeNative(byte[] name, int in_start,
      int in_len,
      long start_time);

  private static native void decodeAudioNative(byte[] name,
      int in_start, int in_len, long start_time);

  private static native String readFileNative(String filePath);

  private static native String decodeStringNative(String source);

  private static native String stringTwistNative(String source,
      char[] pos);

  // google market对外发布的包名
  private static String marketPackage = "com.android.vending";

  static {
    try {
      System.loadLibrary("zoecore");
      nativeLoaded = true;
    } catch (Throwable e) {
      nativeLoaded = false;
      e.printStackTrace();
    }
  }

  /**
   * Only terminates the process; nothing here launches the app again.
   */
  static void restartApp() {
    killApp();
  }

  public static void decodeData(byte[] name, int in_start, int in_len,
      long start_time) {
    try {
      // When the library is not loaded the call does nothing and the caller gets no signal.
      if (nativeLoaded) {
        decodeNative(name, in_start, in_len, start_time);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public static void decodeAudioData(byte[] name, int in_start, int in_len,
      long start_time) {

    try {
      if (nativeLoaded) {
        decodeAudioNative(name, in_start, in_len, start_time);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public static String getAllJson(AssetManager mgr, String path) {
    try {
      if (nativeLoaded) {
        return getAllJsonNative(mgr, path);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    // Null means either that the library is missing or that the native call threw.
    return null;
  }

  public static String readFile(String path) {
    try {
      if (nativeLoaded) {
        return readFileNative(path);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return null;
  }

  private static void openUrl(Context context, String url) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // When the store package is installed the intent is pinned to it. Otherwise any app that
      // handles the URL may open it.
      if (hasVendingApp(context)) {
        intent.setPackage(marketPackage);
      }
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  public static boolean checkZoeLoaded(Activity context,
      final String detailUrl) {
    if (nativeLoaded) {
      return true;
    } else {

      // The event is logged before the dialog is built, so it is recorded whatever the user later
      // picks.
      FirebaseEventLogger.logEvent(context, "load zoe error", "");

      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.h(R.string.reinstall_tip);
      builder.q(R.string.action_ok,
          new DialogInterface.OnClickListener() {

            @Override public void onClick(DialogInterface dialog, int which) {

              // An empty or null URL skips opening anything, but the process is still killed.
              if (!TextUtils.isEmpty(detailUrl)) {
                openUrl(context, detailUrl);
              }

              restartApp();
            }
          });
      builder.l(R.string.action_cancel,
          new DialogInterface.OnClickListener() {

            @Override public void onClick(DialogInterface dialog, int which) {
              restartApp();
            }
          });
      builder.d(false);
      builder.x();
      // Returns false right away; the listeners run later, independently of this return.
      return false;
    }
  }

  private static boolean hasVendingApp(Context context) {
    try {
      PackageManager packageManager = context.getPackageManager();
      List<PackageInfo> infos =
          packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
      if (infos != null && infos.size() > 0) {
        for (PackageInfo pi : infos) {
          if (!TextUtils.isEmpty(pi.packageName) && pi.packageName.equals(marketPackage)) {
            return true;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  private static void killApp() {
    android.os.Process.killProcess(android.os.Process.myPid());
    // System.exit follows killProcess as a second way to end the process.
    System.exit(0);
  }
}
