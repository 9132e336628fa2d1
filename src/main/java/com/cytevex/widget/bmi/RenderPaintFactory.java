/*
 * A shared factory that BMIView's lazy bar paint calls once to build a Paint with flag 1,
 * ANTI_ALIAS_FLAG.
 */
package com.cytevex.widget.bmi;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class RenderPaintFactory extends Lambda<Paint> implements Function0<Paint> {
   public static final RenderPaintFactory INSTANCE = new RenderPaintFactory();

   RenderPaintFactory() {
      super(0);
   }

   @Override
   public final Paint invoke() {
      return new Paint(1);
   }
}
