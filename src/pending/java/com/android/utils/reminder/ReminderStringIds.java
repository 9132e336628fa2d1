package com.android.utils.reminder;

/**
 * Both notification channels share this name resource.
 */
public final class ReminderStringIds {
  /** 通知通道名称的字符串资源 */
  public static final int channelNameRes = R.string.reminder_setting;
}
