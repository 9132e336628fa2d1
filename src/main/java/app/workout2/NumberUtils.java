package app.workout2;

import java.math.BigDecimal;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class NumberUtils {
   public static final double round(double data, int length) {
      // Uses the exact binary value: round(2.675, 2) returns 2.67, not 2.68.
      BigDecimal decimal = new BigDecimal(data).setScale(length, BigDecimal.ROUND_HALF_UP);
      Intrinsics.checkNotNullExpressionValue(decimal, "data.setScale(length, BigDecimal.ROUND_HALF_UP)");
      return decimal.doubleValue();
   }

   /**
    * The value with exactly the given decimals and a '.' separator, rounded half-up like round.
    */
   public static final String format(double data, int length) {
      return String.format(Locale.ENGLISH, "%." + length + "f", round(data, length));
   }
}
