package com.android.utils.reminder;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Carries the generic ArrayList<ReminderItem> type, so Gson builds ReminderItem objects instead of
 * maps.
 */
public final class ReminderSp$getAllReminderItems$existList$1 extends TypeToken<ArrayList<ReminderItem>> {
  ReminderSp$getAllReminderItems$existList$1() {
  }
}
