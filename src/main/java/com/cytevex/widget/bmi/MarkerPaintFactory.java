/*
 * A shared factory that BMIView's lazy marker paint calls once to build a Paint with flag 1,
 * ANTI_ALIAS_FLAG.
 */
package com.cytevex.widget.bmi;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class MarkerPaintFactory extends Lambda<Paint> implements Function0<Paint> {
   public static final MarkerPaintFactory INSTANCE = new MarkerPaintFactory();

   MarkerPaintFactory() {
      super(0);
   }

   @Override
   public final Paint invoke() {
      return new Paint(1);
   }
}
