/*
 * Listener for reminder events forwarded by ReminderNotifier: set, shown, cancelled.
 */
package com.android.utils.reminder;

import android.content.Context;

public interface ReminderCallback {
  public void onSet(final long settingTime, final String from);

  public void onShow(Context ctx);

  public void onCancel();
}
