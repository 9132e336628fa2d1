/*
 * Names the string resource shown as both notification channels' name.
 */
package com.android.utils.reminder;

import fat.burnning.plank.fitness.loseweight.R;

public final class ReminderStringIds {
  /** 通知通道名称的字符串资源 */
  public static final int channelNameRes = R.string.reminder_setting;
}
