/*
 * Gson type token whose constructor has no access modifier, so only code in this package can
 * create it.
 */
package com.android.utils.reminder;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Carries the generic ArrayList<ReminderItem> type, so Gson builds ReminderItem objects instead of
 * maps.
 */
public final class ReminderItemListType extends TypeToken<ArrayList<ReminderItem>> {
  ReminderItemListType() {
  }
}
