/*
 * A shared factory that BMIView's lazy background paint calls once to build a Paint with default
 * flags.
 */
package com.cytevex.widget.bmi;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class BgPaintFactory extends Lambda<Paint> implements Function0<Paint> {
   public static final BgPaintFactory INSTANCE = new BgPaintFactory();

   BgPaintFactory() {
      super(0);
   }

   @Override
   public final Paint invoke() {
      return new Paint();
   }
}
