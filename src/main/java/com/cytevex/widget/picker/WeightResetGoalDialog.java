/*
 * Variant of WeightSetDialog that shows its own layout and takes its allowed range as a
 * ValueRange. It rebuilds that range as the IntRange the base dialog expects, and Kotlin-style
 * mask constructors fill in default arguments.
 */
package com.cytevex.widget.picker;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import ranges.ValueRange;

import picker.LayoutRes;

public final class WeightResetGoalDialog extends WeightSetDialog {
   @Override
   public int getLayoutResId() {
      return LayoutRes.weightResetGoal;
   }

   public WeightResetGoalDialog(Context context, double weight, int unit, ValueRange range) {
      // The range is rebuilt as an IntRange whose min and max are cast to int.
      super(context, weight, unit, new IntRange((int) range.min, (int) range.max));
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(range, "range");
   }

   public WeightResetGoalDialog(Context context, double weight, int unit, ValueRange range, int mask, DefaultConstructorMarker marker) {
      // Mask bit 2 sets the weight to 50.0, bit 4 sets the unit to 1 and bit 8 sets the range to
      // 20..230. The context-only constructor passes 14, so all three defaults apply.
      this(context,
              (mask & 2) != 0 ? 50.0 : weight,
              (mask & 4) != 0 ? 1 : unit,
              (mask & 8) != 0 ? new ValueRange(20, 230) : range);
   }

   public WeightResetGoalDialog(Context context) {
      this(context, 0.0D, 0, (ValueRange)null, 14, (DefaultConstructorMarker)null);
   }
}
