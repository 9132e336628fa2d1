/*
 * Reads the display density from the captured context's resources. BMIView wraps this in a lazy,
 * so the lookup runs once and returns the value boxed.
 */
package com.cytevex.widget.bmi;

import android.content.Context;
import android.content.res.Resources;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class DensityProvider extends Lambda implements Function0 {
   final Context context;

   DensityProvider(Context context) {
      super(0);
      this.context = context;
   }

   @Override
   public Object invoke() {
      return this.readDensity();
   }

   public final float readDensity() {
      Resources resources = this.context.getResources();
      return resources.getDisplayMetrics().density;
   }
}
