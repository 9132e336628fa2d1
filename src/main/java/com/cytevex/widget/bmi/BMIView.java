/*
 * Draws a horizontal BMI scale: six rounded colored bars separated by small gaps, threshold labels
 * under the bars, and, once a positive value is set, a category line with a colored dot and a
 * pill-shaped marker pointing at the value. onMeasure calls layoutSegments to place the segments
 * and then updateLayout to total the height, and updateLayout reads the bar height that
 * layoutSegments stores. onDraw runs its drawing steps in a fixed order because they share
 * cursorY, and each step starts where the previous one stopped. setBMIValue rounds the value into
 * display text, picks the threshold range and requests a new layout and redraw, because the height
 * grows when a value is present.
 */
package com.cytevex.widget.bmi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.bmi2.BmiColorsKt;
import app.bmi2.BmiResources;
import app.bmi2.StringRes;
import app.bmi2.StyleableRes;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.math.BigDecimal;

import font.FontLoader;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class BMIView extends View {

   /**
    * Supplies the gradient color array from BmiColorsKt for this view. Because it is wrapped in a
    * lazy, it runs on the first getColors call, not in the constructor.
    */
   private final class ColorArrayProvider extends Lambda<int[]> implements Function0<int[]> {
      ColorArrayProvider() {
         super(0);
      }

      @Override
      public final int[] invoke() {
         return BmiColorsKt.getBMIColorArray(BMIView.this);
      }
   }

   /**
    * Used for inflation from XML. Mask 4 makes defStyleAttr fall back to 0.
    */
   public BMIView(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
   }

   /**
    * Constructor for code use. Mask 6 sets attrs to null and defStyleAttr to 0.
    */
   public BMIView(Context context) {
      this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
   }

   // Arguments whose bit is set in mask fall back to their defaults.
   public BMIView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker defArgs) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   /**
    * Gives every field its built-in default first, so the getters' fallbacks still apply to
    * anything XML does not set. Only textFontId (default -1) and bmiValueAccuracy (default 1) are
    * read from styled attributes. The English labels are then replaced with localized strings, and
    * stateLabels keeps the same order as rangeIndex.
    */
   public BMIView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.density = LazyKt.lazy(new DensityProvider(context));
      this.stateLabels = new String[]{"Severely underweight", "Underweight", "healthy weight", "Overweight", "Moderately obese", "Severely obese"};
      this.severelyObeseLabel = "Very severely obese";
      this.veryUnderweightLabel = "Very severely underweight";
      // Seven thresholds bound six ranges. Range i runs from bmiThresholds[i] to
      // bmiThresholds[i+1] and matches segment i of segmentBounds.
      this.bmiThresholds = new float[]{15.0F, 16.0F, 18.5F, 25.0F, 30.0F, 35.0F, 40.0F};
      this.xLabels = new String[]{"15", "16", "18.5", "25", "30", "35", "40"};
      this.colors = LazyKt.lazy(new ColorArrayProvider());
      this.segmentCount = 6;
      this.blankPercent = 0.009F;
      this.colorRectHeightDp = 12.0F;
      // Holds the start and end x of each of the six segments, stored as pairs at indices 2i and
      // 2i+1. layoutSegments fills it.
      this.segmentBounds = new float[12];
      this.xPaint = LazyKt.lazy(XPaintFactory.INSTANCE);
      this.unitPaint = LazyKt.lazy(UnitPaintFactory.INSTANCE);
      this.statePaint = LazyKt.lazy(StatePaintFactory.INSTANCE);
      this.circlePaint = LazyKt.lazy(CirclePaintFactory.INSTANCE);
      this.rulerPaint = LazyKt.lazy(RulerPaintFactory.INSTANCE);
      this.bgPaint = LazyKt.lazy(BgPaintFactory.INSTANCE);
      this.renderPaint = LazyKt.lazy(RenderPaintFactory.INSTANCE);
      this.markerPaint = LazyKt.lazy(MarkerPaintFactory.INSTANCE);
      this.unitTextColor = "";
      this.xCoordinateColor = "";
      this.rulerColor = "";
      this.viewBackGroundColor = "";
      this.bmiValueText = "0";
      this.textFontId = -1;
      this.bmiValueAccuracy = 1;
      // The TypedArray must be recycled, so both values are read into fields before recycle is
      // called.
      TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.BMIView);
      this.textFontId = array.getResourceId(StyleableRes.BMIView_textFontId, -1);
      this.bmiValueAccuracy = array.getInt(StyleableRes.BMIView_bmiValueAccuracy, 1);
      array.recycle();
      this.veryUnderweightLabel = context.getString(StringRes.bmi_very_severely_underweight);
      this.stateLabels[0] = context.getString(StringRes.bmi_severely_underweight);
      this.stateLabels[1] = context.getString(StringRes.bmi_underweight);
      this.stateLabels[2] = context.getString(StringRes.bmi_healthy_weight);
      this.stateLabels[3] = context.getString(StringRes.bmi_overweight);
      this.stateLabels[4] = context.getString(StringRes.bmi_range_obese_class1);
      this.stateLabels[5] = context.getString(StringRes.bmi_range_obese_class2);
      this.severelyObeseLabel = context.getString(StringRes.bmi_range_obese_class3);
   }

   /**
    * Draws a bubble holding bmiValueText along the top of the view, with a small arrow that points
    * at the value's position on the bars. It needs rangeIndex and segmentBounds to be current, so
    * it depends on setBMIValue and layoutSegments having run.
    */
   private final void drawMarker(Canvas canvas) {
      // The marker always starts at y = 0, inside the band that drawColorRects leaves above the
      // bars.
      this.cursorY = 0.0F;
      this.getMarkerPaint().setStyle(Paint.Style.FILL_AND_STROKE);
      this.getMarkerPaint().setDither(true);
      this.getMarkerPaint().setTextSize(this.getStateTextSize());
      // A font id of 0 or less means no custom font is loaded, and the paint keeps its current
      // typeface.
      if (this.textFontId > 0) {
         this.getMarkerPaint().setTypeface(FontLoader.getFont(this.getContext(), this.textFontId));
      }

      this.getMarkerPaint().setColor(Color.parseColor("#58606B"));
      float markerCenterX = 0.0F;
      int dirX = 0;
      // A value below the first threshold pins the marker to the left edge with the arrow at its
      // left end. A value above the last threshold pins it to the right edge.
      if (this.bmiValue < this.bmiThresholds[0]) {
         markerCenterX = 0.0F;
         dirX = -1;
      } else if (this.bmiValue > this.bmiThresholds[this.bmiThresholds.length - 1]) {
         markerCenterX = this.width;
         dirX = 1;
      } else {
         // Interpolates inside the matching segment. Example: a value of 27 gives rangeIndex 3,
         // range 25 to 30 and progress 0.4, so the center sits 40% of the way along segment 3. A
         // value of exactly 40 gets rangeIndex 5 and progress 1, which lands on the end of the
         // last segment.
         float bmiStart = this.bmiThresholds[this.rangeIndex];
         float bmiEnd = this.bmiThresholds[this.rangeIndex + 1];
         float segStart = this.segmentBounds[this.rangeIndex * 2];
         float segEnd = this.segmentBounds[this.rangeIndex * 2 + 1];
         float progress = (this.bmiValue - bmiStart) / (bmiEnd - bmiStart);
         markerCenterX = segStart + progress * (segEnd - segStart);
      }

      // The bubble is two end caps of radius markerR joined by a straight part of length textR.
      // Its height is 2 * markerR plus half the arrow length, and textR is the text width minus
      // dpToPx(5), so the text overlaps into the round ends.
      float markerR = BmiColorsKt.dpToPx(this, 18.0F) / 2;
      float markerArrow = BmiColorsKt.dpToPx(this, 4.0F);
      float textW = this.getMarkerPaint().measureText(this.bmiValueText);
      float textR = textW - BmiColorsKt.dpToPx(this, 5.0F);
      float markerWidth = markerR + textR + markerR;
      float markerHeight = markerR * 2 + markerArrow / 2;
      // Left edge that centers the bubble on markerCenterX. It is pulled to 0 if it would start
      // left of the first segment, and pulled back if its right edge would pass the end of the
      // last segment.
      float centerX = markerCenterX - markerWidth / 2;
      if (centerX < this.segmentBounds[0]) {
         centerX = 0.0F;
      }

      if (centerX > this.segmentBounds[11] - markerWidth) {
         centerX = this.segmentBounds[11] - markerWidth;
      }

      // Bounding square of the left end cap.
      RectF arc = new RectF(centerX, 0.0F, centerX + markerR * 2, markerR * 2);
      Path markerPath = new Path();
      // Each branch traces the left cap from the top, then the bottom edge with the arrow. The
      // arrow sits at the left end for values below the range, at the right end for values above
      // it, and under the bubble's center otherwise.
      if (dirX == -1) {
         markerPath.arcTo(arc, 270.0F, -90.0F, false);
         markerPath.lineTo(centerX + markerWidth / 2 - markerArrow / 2, markerR * 2);
         markerPath.lineTo(centerX, markerR * 2 + markerArrow / 2);
         markerPath.lineTo(centerX, markerR);
         markerPath.lineTo(centerX + markerWidth / 2 - markerArrow / 2, markerR * 2);
      } else if (dirX == 1) {
         markerPath.arcTo(arc, 270.0F, -180.0F, false);
         markerPath.lineTo(centerX + markerR + textR, markerR * 2);
         markerPath.lineTo(centerX + markerWidth, markerR * 2 + markerArrow / 2);
         markerPath.lineTo(centerX + markerWidth + markerArrow / 2, markerR);
         markerPath.lineTo(centerX + markerR + textR, markerR * 2);
      } else {
         markerPath.arcTo(arc, 270.0F, -180.0F, false);
         markerPath.lineTo(centerX + markerWidth / 2 - markerArrow / 2, markerR * 2);
         markerPath.lineTo(centerX + markerWidth / 2, markerR * 2 + markerArrow / 2);
         markerPath.lineTo(centerX + markerWidth / 2 + markerArrow / 2, markerR * 2);
         markerPath.lineTo(centerX + markerR + textR, markerR * 2);
      }

      // Traces the right cap from the bottom back to the top, then draws the top edge back to the
      // left cap to close the outline.
      markerPath.arcTo(new RectF(centerX + markerR + textR - markerR, 0.0F, centerX + markerR + textR + markerR, markerR * 2), 90.0F, -180.0F, false);
      markerPath.lineTo(centerX + markerR, 0.0F);
      canvas.drawPath(markerPath, this.getMarkerPaint());
      // The text baseline comes from the bubble height and the font metrics, so the value sits
      // vertically inside the bubble. Horizontally the text is centered on the bubble's width.
      Paint.FontMetricsInt fontMetrics = this.getMarkerPaint().getFontMetricsInt();
      float baseline = markerHeight - markerArrow / 2 - fontMetrics.descent;
      float fontHeight = fontMetrics.ascent;
      this.getMarkerPaint().setColor(Color.parseColor("#FFFFFF"));
      canvas.drawText(this.bmiValueText, centerX + markerWidth / 2 - textW / 2, (baseline + fontHeight) / 2 - fontHeight, this.getMarkerPaint());
   }

   /**
    * Draws one rounded bar per segment, each filled with a horizontal gradient from colors[2i] to
    * colors[2i+1], so getColors must hold at least twelve entries. The corner radius is half the
    * bar height, which makes the ends fully round. It leaves cursorY at the bottom edge of the
    * bars for drawXAxis.
    */
   private final void drawColorRects(Canvas canvas) {
      // The bars start at this fixed offset whatever cursorY held on entry. The band above them is
      // where drawMarker draws.
      this.topPadding = this.cursorY = BmiColorsKt.dpToPx(this, 26.0F);
      int len = this.segmentCount;

      for(int i = 0; i < len; ++i) {
         this.getRenderPaint().setStyle(Paint.Style.FILL);
         this.getRenderPaint().setColor(this.getColors()[i]);
         RectF rect = new RectF(this.segmentBounds[i * 2], this.cursorY, this.segmentBounds[i * 2 + 1], this.barHeight + this.cursorY);
         Shader.TileMode tileMode = Shader.TileMode.CLAMP;
         this.getRenderPaint().setShader(new LinearGradient(rect.left, rect.top, rect.right, rect.top, this.getColors()[i * 2], this.getColors()[i * 2 + 1], tileMode));
         canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, this.getRenderPaint());
      }

      this.cursorY += this.barHeight;
   }

   /**
    * Draws a dot filled with the current range's gradient at the left edge, with the category text
    * to its right, on the line below the axis labels. Values below 15 or above 40 use the two
    * extra labels, because rangeIndex clamps those values to 0 and 5.
    */
   private final void drawStateLabel(Canvas canvas) {
      this.getCirclePaint().setStyle(Paint.Style.FILL);
      // The radius is half of line height minus descent. The dot's center is half a line plus the
      // descent below cursorY.
      float radius = (this.getStatePaint().getFontSpacing() - this.getStatePaint().descent()) / 2;
      float cy = this.cursorY + this.getStatePaint().descent() + this.getStatePaint().getFontSpacing() / 2;
      Shader circleShader = (Shader)(new LinearGradient(0.0F, cy, 2 * radius, cy, this.getColors()[this.rangeIndex * 2], this.getColors()[this.rangeIndex * 2 + 1], Shader.TileMode.CLAMP));
      this.getCirclePaint().setShader(circleShader);
      canvas.drawCircle(radius, cy, radius, this.getCirclePaint());
      // Moves cursorY down one line; the new position becomes the text baseline.
      this.cursorY += this.getStatePaint().getFontSpacing();
      this.getStatePaint().setColor(ContextCompat.getColor(this.getContext(), BmiResources.resourceId));
      if (this.bmiValue != 0) {
         String text = (String)null;
         if (this.bmiValue < 15) {
            text = this.veryUnderweightLabel;
         } else if (this.bmiValue > 40) {
            text = this.severelyObeseLabel;
         } else {
            text = this.stateLabels[this.rangeIndex];
         }

         canvas.drawText(text, 2 * radius + BmiColorsKt.dpToPx(this, 5.0F), this.cursorY, this.getStatePaint());
      }

   }

   /**
    * Draws the threshold labels on one baseline under the bars. The first label is left-aligned at
    * the start of the first segment. Labels 1 to 5 are centered in the gap before segments 1 to 5.
    * The last label is right-aligned at the end of the last segment, so all seven xLabels are
    * used, one more than segmentCount.
    */
   private final void drawXAxis(Canvas canvas) {
      // Places the baseline one axis text line plus dpToPx(8) below the bars, which matches the
      // height updateLayout reserves for this row.
      this.cursorY += this.getXPaint().getFontSpacing() + BmiColorsKt.dpToPx(this, 8.0F);
      int len = this.segmentCount;

      for(int i = 0; i < len; ++i) {
         if (i == 0) {
            this.getXPaint().setTextAlign(Paint.Align.LEFT);
            canvas.drawText(this.xLabels[i], this.segmentBounds[i * 2], this.cursorY, this.getXPaint());
         } else {
            this.getXPaint().setTextAlign(Paint.Align.CENTER);
            canvas.drawText(this.xLabels[i], this.segmentBounds[i * 2] - this.segmentGap / 2, this.cursorY, this.getXPaint());
         }
      }

      this.getXPaint().setTextAlign(Paint.Align.RIGHT);
      canvas.drawText(this.xLabels[this.xLabels.length - 1], this.segmentBounds[this.segmentBounds.length - 1], this.cursorY, this.getXPaint());
      // Leaves space under the labels before the state line that follows.
      this.cursorY += this.getXPaint().descent() + BmiColorsKt.dpToPx(this, 15.0F);
   }

   // Splits the width into six colored segments separated by gaps of blankPercent each.
   private final void layoutSegments() {
      float blankPx = this.blankPercent;
      // The six ratios add up to 1, so the segments fill the width left over after the five gaps.
      // Example: width 1000 gives a gap of 9 and 955 usable pixels; the first segment runs from 0
      // to about 70.7, and the last ends at about 1000.
      float[] ratios = new float[]{(1.0F - 5.0F * blankPx) * 0.074074075F, (1.0F - 5.0F * blankPx) * 0.11111111F, (1.0F - 5.0F * blankPx) * 0.25925925F, (1.0F - 5.0F * blankPx) * 0.18518518F, (1.0F - 5.0F * blankPx) * 0.18518518F, (1.0F - 5.0F * blankPx) * 0.18518518F};
      float widthPx = this.width;
      float[] widths = new float[6];

      for(int i = 0; i < 6; ++i) {
         widths[i] = widthPx * ratios[i];
      }

      // barHeight is set here and read by updateLayout and by the draw steps, so this method has
      // to run before either.
      this.barHeight = BmiColorsKt.dpToPx(this, this.colorRectHeightDp);
      this.segmentGap = this.width * blankPx;
      float startX = 0.0F;
      int idx = 0;

      do {
         this.segmentBounds[idx * 2] = startX;
         this.segmentBounds[idx * 2 + 1] = widths[idx] + startX;
         startX += widths[idx] + this.segmentGap;
         idx += 1;
      } while(idx < 6);

   }

   /**
    * Paints the background over the full content height, then the bars, the axis and, for a
    * positive value, the state line and the marker. The order matters because each step moves
    * cursorY for the next one.
    */
   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // parseColor throws on a string it cannot parse, so an invalid color passed to a setter
      // fails here or in updateLayout.
      this.getBgPaint().setColor(Color.parseColor(this.getViewBackGroundColor()));
      canvas.drawRect(0.0F, 0.0F, (float)this.width, this.contentHeight, this.getBgPaint());
      this.cursorY = this.baseY;
      this.drawColorRects(canvas);
      this.drawXAxis(canvas);
      if (this.bmiValue > 0) {
         this.drawStateLabel(canvas);
         this.drawMarker(canvas);
      }

   }

   /**
    * Keeps the width the parent gives and replaces the height with contentHeight; the +1 makes up
    * for the fraction dropped by the int cast. layoutSegments has to come before updateLayout
    * because updateLayout reads barHeight.
    */
   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      this.width = this.getMeasuredWidth();
      // If measurement reports a width of 0, falls back to the view's current width.
      if (this.width == 0) {
         this.width = this.getWidth();
      }

      this.layoutSegments();
      this.updateLayout();
      this.setMeasuredDimension(this.width, (int)this.contentHeight + 1);
   }

   /**
    * Sets the text paints from the current colors, sizes and font, then adds up the heights the
    * draw steps will use into contentHeight: the top band, the bar height, a gap and one line of
    * axis text.
    */
   private final void updateLayout() {
      this.cursorY = 0.0F;
      this.getUnitPaint().setAntiAlias(true);
      this.getUnitPaint().setColor(Color.parseColor(this.getUnitTextColor()));
      this.getUnitPaint().setTextSize(this.getUnitTextSize());
      this.getXPaint().setAntiAlias(true);
      this.getXPaint().setColor(Color.parseColor(this.getXCoordinateColor()));
      this.getXPaint().setTextSize(this.getXCoordinateSize());
      if (this.textFontId > 0) {
         this.getXPaint().setTypeface(FontLoader.getFont(this.getContext(), this.textFontId));
      }

      this.getStatePaint().setAntiAlias(true);
      this.getStatePaint().setTextSize(this.getStateTextSize());
      if (this.textFontId > 0) {
         this.getStatePaint().setTypeface(FontLoader.getFont(this.getContext(), this.textFontId));
      }

      this.getRulerPaint().setAntiAlias(true);
      this.getRulerPaint().setTypeface(Typeface.DEFAULT_BOLD);
      this.getRulerPaint().setColor(Color.parseColor(this.getRulerColor()));
      this.getRulerPaint().setTextSize(this.getRulerValueTextSize());
      this.contentHeight = BmiColorsKt.dpToPx(this, 26.0F);
      // Bottom of the top band including the descent of the unit text. It is compared with the
      // ruler text extent below.
      float colorMaxY = this.contentHeight + this.getUnitPaint().descent();
      this.contentHeight += this.barHeight;
      this.contentHeight += BmiColorsKt.dpToPx(this, 8.0F);
      this.contentHeight += this.getXPaint().getFontSpacing();
      // The state line only gets space when a value is set, which is why setBMIValue requests a
      // new layout.
      if (this.bmiValue > 0) {
         this.contentHeight = this.contentHeight + (this.getXPaint().descent() + this.getStatePaint().getFontSpacing() + this.getStatePaint().descent() + BmiColorsKt.dpToPx(this, 20.0F));
      }

      // The two descent terms cancel, leaving the ruler offset plus one line of ruler text. If
      // that is larger than colorMaxY, the difference is added to the height and kept in baseY.
      float rulerMaxY = this.getRulerOffsetHeight() + this.getRulerPaint().descent() + this.getRulerPaint().getFontSpacing() - this.getRulerPaint().descent();
      if (rulerMaxY > colorMaxY) {
         this.contentHeight += rulerMaxY - colorMaxY;
         this.cursorY = rulerMaxY - colorMaxY;
      }

      this.baseY = this.cursorY;
   }

   public final int getBmiValueAccuracy() {
      return this.bmiValueAccuracy;
   }

   /**
    * Only read when setBMIValue formats the text, so it has to be set before the value.
    */
   public final void setBmiValueAccuracy(int bmiValueAccuracy) {
      this.bmiValueAccuracy = bmiValueAccuracy;
   }

   public final float getBlankPercent() {
      return this.blankPercent;
   }

   /**
    * Read by layoutSegments at the next measure. The value is the fraction of the width used by
    * each of the five gaps.
    */
   public final void setBlankPercent(float blankPercent) {
      this.blankPercent = blankPercent;
   }

   public final float getColorRectHeightDp() {
      return this.colorRectHeightDp;
   }

   public final void setColorRectHeightDp(float colorRectHeightDp) {
      this.colorRectHeightDp = colorRectHeightDp;
   }

   public final int getTextFontId() {
      return this.textFontId;
   }

   public final void setTextFontId(int textFontId) {
      this.textFontId = textFontId;
   }

   /**
    * A null or empty value is replaced with a fixed default, which is stored so later calls return
    * it directly. The other string color getters follow the same rule.
    */
   public final String getViewBackGroundColor() {
      if (this.viewBackGroundColor != null && !Intrinsics.areEqual(this.viewBackGroundColor, "")) {
         return this.viewBackGroundColor;
      } else {
         this.viewBackGroundColor = "#00000000";
         return this.viewBackGroundColor;
      }
   }

   public final void setViewBackGroundColor(String value) {
      this.viewBackGroundColor = value;
   }

   public final String getUnitTextColor() {
      if (this.unitTextColor != null && !Intrinsics.areEqual(this.unitTextColor, "")) {
         return this.unitTextColor;
      } else {
         this.unitTextColor = "#796145";
         return this.unitTextColor;
      }
   }

   public final void setUnitTextColor(String value) {
      this.unitTextColor = value;
   }

   /**
    * A size of 0 means unset. It then becomes the base size times the display density and is
    * cached, so setting 0 again restores the default. The other size getters work the same way.
    */
   public final float getUnitTextSize() {
      if (this.unitTextSize == 0.0F) {
         this.unitTextSize = 16 * this.getDensity();
      }

      return this.unitTextSize;
   }

   public final void setUnitTextSize(float value) {
      this.unitTextSize = value;
   }

   public final String getXCoordinateColor() {
      if (this.xCoordinateColor != null && !Intrinsics.areEqual(this.xCoordinateColor, "")) {
         return this.xCoordinateColor;
      } else {
         this.xCoordinateColor = "#8D9AA9";
         return this.xCoordinateColor;
      }
   }

   public final void setXCoordinateColor(String value) {
      this.xCoordinateColor = value;
   }

   public final float getXCoordinateSize() {
      if (this.xCoordinateSize == 0.0F) {
         this.xCoordinateSize = 12 * this.getDensity();
      }

      return this.xCoordinateSize;
   }

   public final void setXCoordinateSize(float value) {
      this.xCoordinateSize = value;
   }

   public final float getStateTextSize() {
      if (this.stateTextSize == 0.0F) {
         this.stateTextSize = 14 * this.getDensity();
      }

      return this.stateTextSize;
   }

   public final void setStateTextSize(float value) {
      this.stateTextSize = value;
   }

   public final float getRulerValueTextSize() {
      if (this.rulerValueTextSize == 0.0F) {
         this.rulerValueTextSize = 16 * this.getDensity();
      }

      return this.rulerValueTextSize;
   }

   public final void setRulerValueTextSize(float value) {
      this.rulerValueTextSize = value;
   }

   public final String getRulerColor() {
      if (this.rulerColor != null && !Intrinsics.areEqual(this.rulerColor, "")) {
         return this.rulerColor;
      } else {
         this.rulerColor = "#3B3B3B";
         return this.rulerColor;
      }
   }

   public final void setRulerColor(String value) {
      this.rulerColor = value;
   }

   public final float getRulerOffsetHeight() {
      if (this.rulerOffsetHeight == 0.0F) {
         this.rulerOffsetHeight = 2 * this.getDensity();
      }

      return this.rulerOffsetHeight;
   }

   public final void setRulerOffsetHeight(float value) {
      this.rulerOffsetHeight = value;
   }

   public final float getBMIValue() {
      return this.bmiValue;
   }

   /**
    * Stores the value, formats it as text and picks rangeIndex, then requests a layout and a
    * redraw.
    */
   public final void setBMIValue(float value) {
      this.bmiValue = value;
      // Rounding mode 4 is ROUND_HALF_UP, applied at bmiValueAccuracy decimal places. The double
      // passed in carries the float's exact binary value. Example: 24.96 with accuracy 1 gives
      // "25.0".
      BigDecimal bg = new BigDecimal((double)value);
      bg = bg.setScale(this.bmiValueAccuracy, 4);
      this.bmiValueText = bg.toString();
      // Index of the threshold range the value falls into.
      int index;
      // Values under 16 map to 0, and values of 35 or more map to 5. Example: 27 gives 3, and
      // exactly 18.5 gives 2. Values outside 15 to 40 still get a valid index for the dot color.
      if (this.bmiValue < this.bmiThresholds[1]) {
         index = 0;
      } else if (this.bmiValue < this.bmiThresholds[2]) {
         index = 1;
      } else if (this.bmiValue < this.bmiThresholds[3]) {
         index = 2;
      } else if (this.bmiValue < this.bmiThresholds[4]) {
         index = 3;
      } else if (this.bmiValue < this.bmiThresholds[5]) {
         index = 4;
      } else {
         index = 5;
      }

      this.rangeIndex = index;
      // The height depends on whether the value is positive, so a layout pass is needed and not
      // only a redraw. postInvalidate may be called from outside the UI thread.
      this.requestLayout();
      this.postInvalidate();
   }

   /**
    * Resolved from DensityProvider on first use and cached by the lazy after that.
    */
   public final float getDensity() {
      return ((Number)this.density.getValue()).floatValue();
   }

   private final Paint getXPaint() {
      return (Paint)this.xPaint.getValue();
   }

   private final Paint getUnitPaint() {
      return (Paint)this.unitPaint.getValue();
   }

   private final Paint getStatePaint() {
      return (Paint)this.statePaint.getValue();
   }

   private final Paint getCirclePaint() {
      return (Paint)this.circlePaint.getValue();
   }

   private final Paint getRulerPaint() {
      return (Paint)this.rulerPaint.getValue();
   }

   private final Paint getBgPaint() {
      return (Paint)this.bgPaint.getValue();
   }

   private final Paint getRenderPaint() {
      return (Paint)this.renderPaint.getValue();
   }

   private final Paint getMarkerPaint() {
      return (Paint)this.markerPaint.getValue();
   }

   private final int[] getColors() {
      return (int[])this.colors.getValue();
   }

   private final float getRulerWidth() {
      if (this.rulerWidth == 0.0F) {
         this.rulerWidth = 4 * this.getDensity();
      }

      return this.rulerWidth;
   }

   private final String[] stateLabels;
   private String severelyObeseLabel;
   private String veryUnderweightLabel;
   private final float[] bmiThresholds;
   private final String[] xLabels;
   private final Lazy colors;
   private final int segmentCount;
   private float blankPercent;
   private float colorRectHeightDp;
   private int textFontId;
   private int bmiValueAccuracy;
   private String viewBackGroundColor;
   private String unitTextColor;
   private float unitTextSize;
   private String xCoordinateColor;
   private float xCoordinateSize;
   private float stateTextSize;
   private float rulerValueTextSize;
   private String rulerColor;
   private float rulerOffsetHeight;
   private float bmiValue;
   private String bmiValueText;
   /**
    * Threshold range 0 to 5, set by setBMIValue. It selects the dot gradient, the label and the
    * marker's segment.
    */
   private int rangeIndex;
   private float segmentGap;
   private final float[] segmentBounds;
   private float barHeight;
   private float contentHeight;
   /**
    * Extra top offset from updateLayout, used when the ruler text reaches below the top band.
    */
   private float baseY;
   /**
    * Shared vertical pen position. Each draw step reads where the previous step left it.
    */
   private float cursorY;
   private float topPadding;
   /**
    * Width in pixels, set in onMeasure and read by the layout and draw steps.
    */
   private int width;
   private float rulerWidth;
   private final Lazy density;
   private final Lazy xPaint;
   private final Lazy unitPaint;
   private final Lazy statePaint;
   private final Lazy circlePaint;
   private final Lazy rulerPaint;
   private final Lazy bgPaint;
   private final Lazy renderPaint;
   private final Lazy markerPaint;
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker defArgs) {
         this();
      }
   }

}
