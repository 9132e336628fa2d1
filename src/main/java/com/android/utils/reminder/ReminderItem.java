/*
 * Holds one reminder time (hour and minute) with a per-weekday repeat mask and status flags. It
 * converts to and from JSON using the same keys both ways. shouldShowInTime matches a scheduled
 * time in milliseconds against the hour, minute and weekday, and getHMTime formats the time for
 * display.
 */
package com.android.utils.reminder;

import android.content.Context;

import androidx.annotation.Keep;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒
 */
@Keep
public class ReminderItem {
  // 小时 和 分钟
  public int hour = -1, minute = -1;
  /**
   * 0 周日；1 周一；2 周二；3 周三；4 周四；5 周五；6 周六
   */
  public boolean[] repeat = new boolean[7];
  /**
   * Enabled flag; the scheduler sets no alarm for unselected items.
   */
  public boolean isSelected;
  public long createTime;
  public long updateTime;
  /**
   * Soft delete marker that stays in storage.
   */
  public boolean isDeleted;

  /**
   * Leaves hour and minute at -1 and every repeat day false.
   */
  public ReminderItem() {}

  public ReminderItem(int hour, int min, long createTime) {
    // New reminders repeat on all seven days and start enabled, with updateTime equal to
    // createTime.
    repeat[0] = repeat[1] = repeat[2] = repeat[3] = repeat[4] = repeat[5] = repeat[6] = true;
    isSelected = true;
    this.hour = hour;
    this.minute = min;
    this.createTime = createTime;
    this.updateTime = createTime;
  }

  public ReminderItem(int hour, int min) {
    this(hour, min, System.currentTimeMillis());
  }

  public ReminderItem(JSONObject jsonObj) {
    getJsonData(jsonObj);
  }

  /**
   * @param is12Hours 是否以12小时计算
   * @return 返回HH:mm
   */
  public String getHMTime(boolean is12Hours) {
    // For example, hour 14 and minute 5 give "14:05", or "02:05 PM" in 12-hour form;
    // Locale.ENGLISH fixes the AM/PM marker.
    String format = "HH:mm";
    if (is12Hours) {
      format = "hh:mm a";
    }
    SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
    // Only the time fields of today's date are replaced, and the format shows nothing else.
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, minute);
    cal.set(Calendar.SECOND, 0);
    return sdf.format(cal.getTime());
  }

  public void getJsonData(JSONObject jsonObj) {
    if (jsonObj != null) {
      try {
        // Missing keys become 0 or false through the opt getters instead of throwing.
        hour = jsonObj.optInt("hour");
        minute = jsonObj.optInt("minute");
        isSelected = jsonObj.optBoolean("isSelected");
        createTime = jsonObj.optLong("createTime");
        updateTime = jsonObj.optLong("updateTime");
        isDeleted = jsonObj.optBoolean("isDeleted");
        JSONArray repeatArray = jsonObj.optJSONArray("repeat");
        if (repeatArray != null) {
          // Entries are copied by position, so a shorter array leaves the later days as they were.
          for (int i = 0; i < repeatArray.length(); i++) {
            repeat[i] = repeatArray.getBoolean(i);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public boolean shouldShowInTime(Context context, long setTime) {
    try {
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(setTime);
      // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 1 gives the repeat index. For
      // example, a Monday 07:30 setTime matches hour 7, minute 30 and repeat[1]. Seconds are
      // ignored.
      final int dayOfW = cal.get(Calendar.DAY_OF_WEEK) - 1;
      int curHour = cal.get(Calendar.HOUR_OF_DAY);
      int curMin = cal.get(Calendar.MINUTE);
      return hour == curHour && minute == curMin && repeat[dayOfW];
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public JSONObject toJson() {
    final JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("hour", hour);
      jsonObject.put("minute", minute);
      jsonObject.put("isSelected", isSelected);
      jsonObject.put("createTime", createTime);
      jsonObject.put("updateTime", updateTime);
      jsonObject.put("isDeleted", isDeleted);
      final JSONArray jsonRepeat = new JSONArray();
      // Writes all seven days in index order, Sunday first, which is the layout getJsonData reads
      // back.
      for (boolean value : repeat) {
        jsonRepeat.put(value);
      }
      jsonObject.put("repeat", jsonRepeat);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject;
  }
}
