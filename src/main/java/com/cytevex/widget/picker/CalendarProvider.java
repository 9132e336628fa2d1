/*
 * Stateless zero-argument Kotlin function whose shared INSTANCE returns a fresh
 * Calendar.getInstance() on each invoke, so every caller gets the current time.
 */
package com.cytevex.widget.picker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Calendar;

final class CalendarProvider extends Lambda<Calendar> implements Function0<Calendar> {
   public static final CalendarProvider INSTANCE = new CalendarProvider();

   @Override
   public final Calendar invoke() {
      return Calendar.getInstance();
   }

   CalendarProvider() {
      super(0);
   }
}
