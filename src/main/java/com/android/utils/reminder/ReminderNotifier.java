/*
 * Forwards set, show and cancel events to a single static ReminderCallback. Each method does
 * nothing while callback is null, and assigning a new one replaces the previous listener.
 */
package com.android.utils.reminder;

import android.content.Context;

public class ReminderNotifier {

  public static ReminderCallback callback;

  public  static void notifyCancel() {
    if (callback != null) {
      callback.onCancel();
    }
  }

  public static void notifyShow(Context context) {
    if (callback != null) {
      callback.onShow(context);
    }
  }

  public static void notifySet(long settingTime, String from) {
    if (callback != null) {
      callback.onSet(settingTime, from);
    }

  }
}
