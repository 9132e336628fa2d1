package com.cytevex.widget.bmi;

import android.graphics.Paint;

import functions.Function0;

import internal.Lambda;

/**
 * Creates the background paint, which has default flags.
 */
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
