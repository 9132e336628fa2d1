/*
 * Stateless zero-argument Kotlin function; each call on its shared INSTANCE returns the array from
 * PickerValues.monthNames().
 */
package com.cytevex.widget.picker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import picker.PickerValues;

final class AltLabelsSupplier extends Lambda<String[]> implements Function0<String[]> {
   public static final AltLabelsSupplier INSTANCE = new AltLabelsSupplier();

   @Override
   public final String[] invoke() {
      return PickerValues.monthNames();
   }

   AltLabelsSupplier() {
      super(0);
   }
}
