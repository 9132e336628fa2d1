/*
 * Time-of-day widget built from three NumberPickerViews for hour, minute and AM/PM, inflated from
 * a layout into this LinearLayout. setTime turns a 24-hour time into 12-hour picker indices.
 * getTime reads the labels the pickers show and parses them back into a 24-hour HourMinute. Child
 * views are looked up once and kept in a lazily built cache. Changes from all three pickers arrive
 * in onValueChange and are passed to an optional outside listener, and touch input can be switched
 * off as a whole.
 */
package com.cytevex.widget.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import picker.DrawableIds;
import picker.LayoutRes;
import picker.ViewIds;

import app.promo.DensityUtils;

import font.FontLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public final class ReminderPicker extends LinearLayout implements NumberPickerView.OnValueChangeListener {
   /**
    * Lazily created map from view id to the view found for it, filled only by findViewCached.
    */
   private HashMap viewCache;
   /**
    * When false, dispatchTouchEvent swallows every touch so none of the pickers can be changed.
    */
   private boolean enableTouch;
   /**
    * Optional outside listener that receives each change forwarded from the three pickers; may be
    * null.
    */
   private NumberPickerView.OnValueChangeListener valueChangeListener;

   /**
    * Searches the hierarchy only on the first request for an id. A null result is stored too, but
    * get then returns null again, so that id is searched again on the next call.
    */
   public View findViewCached(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view;
      if((view = (View)this.viewCache.get(id)) == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   public ReminderPicker(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.enableTouch = true;
      Intrinsics.checkNotNullParameter(context, "context");
      // Inflates the layout with this view as parent, so the three pickers are children before the
      // lookups below run.
      LayoutInflater.from(context).inflate(LayoutRes.reminderPicker, this);
      LinearLayout.LayoutParams params;
      (params = new LinearLayout.LayoutParams(-1, -2)).leftMargin = DensityUtils.dpToPx(context, 15.0F);
      params.rightMargin = DensityUtils.dpToPx(context, 15.0F);
      params.topMargin = DensityUtils.dpToPx(context, 15.0F);
      params.bottomMargin = DensityUtils.dpToPx(context, 15.0F);
      this.setLayoutParams(params);
      // Gravity 1 is Gravity.CENTER_HORIZONTAL.
      this.setGravity(1);
      ((NumberPickerView)this.findViewCached(ViewIds.hourPicker)).setContentNormalTextTypeface(Typeface.create(FontLoader.load(context, DrawableIds.iconId), 0));
      ((NumberPickerView)this.findViewCached(ViewIds.hourPicker)).setContentSelectedTextTypeface(Typeface.create(FontLoader.load(context, DrawableIds.iconId), 1));
      ((NumberPickerView)this.findViewCached(ViewIds.minutePicker)).setContentNormalTextTypeface(Typeface.create(FontLoader.load(context, DrawableIds.iconId), 0));
      ((NumberPickerView)this.findViewCached(ViewIds.minutePicker)).setContentSelectedTextTypeface(Typeface.create(FontLoader.load(context, DrawableIds.iconId), 1));
      ((NumberPickerView)this.findViewCached(ViewIds.amPicker)).setContentNormalTextTypeface(Typeface.create(FontLoader.load(context, DrawableIds.iconId), 0));
      ((NumberPickerView)this.findViewCached(ViewIds.amPicker)).setContentSelectedTextTypeface(Typeface.create(FontLoader.load(context, DrawableIds.iconId), 1));
      // Mask 3 sets both bits, so the pickers start at the current hour and minute.
      setTime$default(this, 0, 0, 3, null);
   }

   /**
    * Kotlin default-argument bridge: mask bit 2 replaces attrs with null and bit 4 replaces
    * defStyleAttr with 0.
    */
   public ReminderPicker(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public final NumberPickerView.OnValueChangeListener getValueChangeListener() {
      return this.valueChangeListener;
   }

   public final void setValueChangeListener(NumberPickerView.OnValueChangeListener listener) {
      this.valueChangeListener = listener;
   }

   /**
    * Min and max are set before the value so that the value lands inside the new bounds.
    * Registering this view as listener routes every change through onValueChange.
    */
   private final void setupPicker(NumberPickerView picker, int min, int max, int value) {
      picker.setMinValue(min);
      picker.setMaxValue(max);
      picker.setValue(value);
      picker.setOnValueChangedListener((NumberPickerView.OnValueChangeListener)this);
   }

   @Override
   public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
      // Changes are dropped when no outside listener is set.
      if(this.valueChangeListener != null) {
         this.valueChangeListener.onValueChange(picker, oldVal, newVal);
      }

   }

   public ReminderPicker(Context context) {
      // Mask 6 sets bits 2 and 4, so attrs becomes null and defStyleAttr becomes 0.
      this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
   }

   // Bits in mask mark the arguments that fall back to the current hour and minute
   public static void setTime$default(ReminderPicker picker, int hour, int minute, int mask, Object marker) {
      if((mask & 1) != 0) {
         // Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE.
         hour = Calendar.getInstance().get(11);
      }

      if((mask & 2) != 0) {
         minute = Calendar.getInstance().get(12);
      }

      picker.setTime(hour, minute);
   }

   /**
    * Calendar is lenient by default, so out-of-range input rolls over instead of failing; for
    * example, minute 75 shows as 15 past the next hour.
    */
   public final void setTime(int Hour, int Minute) {
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.HOUR_OF_DAY, Hour);
      calendar.set(Calendar.MINUTE, Minute);
      calendar.set(Calendar.SECOND, 0);

      // Calendar.HOUR gives 0..11 and AM_PM gives 0 for AM and 1 for PM; for example, 13:05 yields
      // h=1, m=5 and am=1.
      int h = calendar.get(Calendar.HOUR);
      int m = calendar.get(Calendar.MINUTE);
      int am = calendar.get(Calendar.AM_PM);

      if (am != 0) {
         am = 1;
      }

      // Midnight and noon come back as HOUR 0 and are shown as 12.
      if (h == 0) {
         h = 12;
      }

      // Hour indices start at 0, so hour h sits at index h-1: 1 maps to 0 and 12 maps to 11.
      this.setupPicker((NumberPickerView)this.findViewCached(ViewIds.hourPicker), 0, 11, h - 1);
      this.setupPicker((NumberPickerView)this.findViewCached(ViewIds.minutePicker), 0, 59, m);
      this.setupPicker((NumberPickerView)this.findViewCached(ViewIds.amPicker), 0, 1, am);
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      // Returning true without calling super consumes the event, so no child picker sees it while
      // touch is disabled.
      return enableTouch ? super.dispatchTouchEvent(ev) : true;
   }

   public final boolean getEnableTouch() {
      return this.enableTouch;
   }

   public final void setEnableTouch(boolean enableTouch) {
      this.enableTouch = enableTouch;
   }

   /**
    * Builds the result from the label strings the pickers currently display, not from their
    * indices.
    */
   public final ReminderPicker.HourMinute getTime() {
      NumberPickerView picker = (NumberPickerView)this.findViewCached(ViewIds.hourPicker);
      Intrinsics.checkNotNullExpressionValue(picker, "hourPicker");
      final String h = picker.getContentByCurrValue();

      String m;
      picker = (NumberPickerView)this.findViewCached(ViewIds.minutePicker);
      Intrinsics.checkNotNullExpressionValue(picker, "minutePicker");
      m = picker.getContentByCurrValue();
      String amPm = ((NumberPickerView)this.findViewCached(ViewIds.amPicker)).getContentByCurrValue();
      Calendar calendar = Calendar.getInstance();

      try {
         Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
         // Parses the labels as 12-hour English time, so "12:05 AM" gives HOUR_OF_DAY 0 and minute
         // 5, and "1:30 PM" gives 13:30. Only the time fields are read, so the date that parse
         // sets does not matter.
         calendar.setTime((new SimpleDateFormat("hh:mm a", Locale.ENGLISH)).parse(h + ":" + m + " " + amPm));
         int hour = calendar.get(Calendar.HOUR_OF_DAY);
         int minute = calendar.get(Calendar.MINUTE);
         return new ReminderPicker.HourMinute(hour, minute);
      } catch (Exception e) {
         // If parsing fails, the labels are read as plain numbers and any text other than exactly
         // "AM" counts as PM. A non-numeric label makes Integer.parseInt throw out of this method.
         Intrinsics.checkNotNullExpressionValue(h, "h");
         calendar.set(Calendar.HOUR, Integer.parseInt(h));
         Intrinsics.checkNotNullExpressionValue(m, "m");
         calendar.set(Calendar.MINUTE, Integer.parseInt(m));
         calendar.set(Calendar.SECOND, 0);
         if (Intrinsics.areEqual(amPm, "AM")) {
            calendar.set(Calendar.AM_PM, Calendar.AM);
         } else {
            calendar.set(Calendar.AM_PM, Calendar.PM);
         }

         return new ReminderPicker.HourMinute(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
      }
   }

   /**
    * Pair of a 24-hour hour and a minute, compared by both fields; neither field is changed after
    * construction.
    */
   public static final class HourMinute {
      private int hour;
      private int minute;

      public HourMinute(int hour, int minute) {
         this.hour = hour;
         this.minute = minute;
      }

      /**
       * Equal when it is the same instance, or another HourMinute with the same hour and minute.
       */
      public boolean equals(Object other) {
         boolean result;
         if (this != other) {
            label43: {
               if (other instanceof ReminderPicker.HourMinute) {
                  ReminderPicker.HourMinute that = (ReminderPicker.HourMinute)other;
                  if (this.hour == that.hour) {
                     int thisMinute = this.minute;
                     int thatMinute = that.minute;
                     if (thisMinute == thatMinute) {
                        result = true;
                        break label43;
                     }
                  }
               }

               result = false;
            }
         } else {
            result = true;
         }

         return result;
      }

      public int hashCode() {
         // Combines both fields; for example, 9:30 hashes to 9*31+30 = 309, so equal pairs always
         // share a hash.
         return this.hour * 31 + this.minute;
      }

      public String toString() {
         return "HMData(hour=" + this.hour + ", minute=" + this.minute + ")";
      }
   }
}
