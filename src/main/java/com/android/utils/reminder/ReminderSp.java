/*
 * Persists the reminder list as one Gson JSON string under the "reminders" key of the
 * "reminder_sp" preferences through Kotpref. A static cachedJson is loaded when the class
 * initializes and refreshed by every save and clear here. getAllReminderItems parses that cache,
 * so reads do not go back to the preferences. saveReminders merges the new list with the stored
 * one before writing both.
 */
package com.android.utils.reminder;

import com.chibatching.kotpref.KotprefModel;
import com.chibatching.kotpref.PreferencesProviderKt;
import com.google.gson.Gson;
import com.zj.lib.tts.AppContext;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.text.StringsKt;

import analytics.ErrorReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.reflect.KProperty;

/**
 * 提醒
 */
final class ReminderSp extends KotprefModel {
  /**
   * Kotlin property metadata for remindersJson, passed to the Kotpref delegate's getValue and
   * setValue.
   */
  static final KProperty[] properties = {
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ReminderSp.class, "remindersJson",
          "getRemindersJson()Ljava/lang/String;", 0)) };
  public static final ReminderSp INSTANCE = new ReminderSp();
  /**
   * Defaults to "" when nothing is stored.
   */
  private static final ReadWriteProperty remindersJsonProperty =
      INSTANCE.stringPref("", "reminders", false);
  /**
   * Static fields initialize in declaration order, so this line must stay below
   * remindersJsonProperty and properties, which getRemindersJson reads.
   */
  private static String cachedJson = INSTANCE.getRemindersJson();

  private ReminderSp() {
    super(AppContext::getContext, PreferencesProviderKt.defaultPreferenceProvider());
  }

  public final String getRemindersJson() {
    return (String) remindersJsonProperty.getValue(this, properties[0]);
  }

  /**
   * The given items come first. Each stored item, deleted ones included, that has no counterpart
   * among them is appended. A counterpart shares the stored createTime, or, when that is 0, the
   * same hour, minute, isSelected and repeat. For example, stored [A, B] saved with an edited A
   * gives [edited A, B], so leaving an item out keeps its stored copy.
   */
  public final void saveReminders(List<? extends ReminderItem> items) {
    Intrinsics.checkNotNullParameter(items, "items");
    ArrayList newList = new ArrayList();
    newList.addAll(items);

    List reminders = getAllReminderItems(false);

    for (Object reminder : reminders) {
      ReminderItem reminderItem = (ReminderItem) reminder;
      Iterator iterator = newList.iterator();
      Object obj = null;
      while (iterator.hasNext()) {
        Object next = iterator.next();
        ReminderItem reminderItem2 = (ReminderItem) next;
        long createTime2 = reminderItem.createTime;
        if (createTime2 != 0 ? reminderItem2.createTime == createTime2 :
                            reminderItem2.hour == reminderItem.hour &&
                                reminderItem2.minute == reminderItem.minute &&
                                reminderItem2.isSelected == reminderItem.isSelected &&
                                Arrays.equals(reminderItem2.repeat, reminderItem.repeat)) {
          obj = next;
          break;
        }
      }
      if (((ReminderItem) obj) == null) {
        newList.add(reminderItem);
      }
    }

    String json = new Gson().toJson(newList);
    Intrinsics.checkNotNullExpressionValue(json, "newJson");
    setRemindersJson(json);
    cachedJson = json;
  }

  public final void setRemindersJson(String str) {
    Intrinsics.checkNotNullParameter(str, "<set-?>");
    remindersJsonProperty.setValue(this, properties[0], str);
  }

  @Override
  public String getKotprefName() {
    return "reminder_sp";
  }

  /**
   * Stores "", which getAllReminderItems reads as an empty list.
   */
  public final void clearReminders() {
    setRemindersJson("");
    cachedJson = "";
  }

  public final List<ReminderItem> getAllReminderItems(boolean excludeDeleted) {
    String existJson = cachedJson;
    // Only text that starts with "[" and is not exactly "[]" is parsed; anything else, ""
    // included, returns a new empty list.
    if (StringsKt.startsWith(existJson, "[", false) && !Intrinsics.areEqual(existJson, "[]")) {
      try {
        ArrayList arrayList = new Gson().fromJson(existJson,
            new ReminderItemListType().getType());
        Intrinsics.checkNotNullExpressionValue(arrayList, "Gson().fromJson(existJso\u2026ReminderItem>>() {}.type)");
        List existList = (ArrayList) arrayList;
        // Filtering builds a new list; otherwise the parsed list is returned as is.
        if (excludeDeleted) {
          ArrayList arrayList2 = new ArrayList<>();
          for (Object obj : existList) {
            if (!((ReminderItem)obj).isDeleted) {
              arrayList2.add(obj);
            }
          }
          existList = arrayList2;
        }
        return existList;
      } catch (Exception e) {
        // Parse failures are reported with the offending JSON and yield an empty list.
        ErrorReporter.report(getContext(), new Exception("existJson is " + existJson, e));
        return new ArrayList();
      }
    }
    return new ArrayList();
  }
}
