/*
 * A shared factory that BMIView's lazy axis label paint calls once; anti-aliasing is switched on
 * later in updateLayout.
 */
package com.cytevex.widget.bmi;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class XPaintFactory extends Lambda<Paint> implements Function0<Paint> {
   public static final XPaintFactory INSTANCE = new XPaintFactory();

   XPaintFactory() {
      super(0);
   }

   @Override
   public final Paint invoke() {
      return new Paint();
   }
}
