/*
 * Stateless zero-argument Kotlin function, used through its shared INSTANCE, that returns the
 * array from PickerValues.dayNumbers() each time it is invoked.
 */
package com.cytevex.widget.picker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import picker.PickerValues;

final class DefaultLabelsSupplier extends Lambda<String[]> implements Function0<String[]> {
   public static final DefaultLabelsSupplier INSTANCE = new DefaultLabelsSupplier();

   @Override
   public final String[] invoke() {
      return PickerValues.dayNumbers();
   }

   DefaultLabelsSupplier() {
      super(0);
   }
}
