package app.workout2;

import java.math.BigDecimal;

import collections.k_2;

public final class NumberUtils {
   public static final double round(double data, int length) {
      // Uses the exact binary value: round(2.675, 2) returns 2.67, not 2.68.
      BigDecimal decimal = new BigDecimal(data).setScale(length, BigDecimal.ROUND_HALF_UP);
      k_2.d(decimal, "data.setScale(length, BigDecimal.ROUND_HALF_UP)");
      return decimal.doubleValue();
   }
}
