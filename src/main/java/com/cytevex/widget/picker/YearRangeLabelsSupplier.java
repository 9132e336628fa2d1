/*
 * Zero-argument Kotlin function bound to one CalendarPickerView that builds year labels with
 * PickerValues.numberRange from that view's bounds.
 */
package com.cytevex.widget.picker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import picker.PickerValues;

final class YearRangeLabelsSupplier extends Lambda<String[]> implements Function0<String[]> {
   final CalendarPickerView $view;

   @Override
   public final String[] invoke() {
      // Reads getYearStart and getYearEnd on every call, so bounds changed after construction show
      // up in the next labels.
      return PickerValues.numberRange(this.$view.getYearStart(), this.$view.getYearEnd());
   }

   YearRangeLabelsSupplier(CalendarPickerView view) {
      super(0);
      this.$view = view;
   }
}
