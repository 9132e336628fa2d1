/*
 * A LinearLayout that clips all of its drawing, children included, to a rounded rectangle. The
 * rectangle's path is rebuilt whenever the size or the radius changes.
 */
package com.zj.lib.setting.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import com.zj.lib.setting.R

open class RoundLinearLayout : LinearLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundLinearLayout)
        // The XML radius is read as a dp integer with a default of 20 and converted to pixels; for
        // example, 20 dp at density 2.0 gives 40 px. The other constructors keep the field's plain
        // 20 px.
        radius = dpToPx(typedArray.getInt(R.styleable.RoundLinearLayout_radius, 20))
        typedArray.recycle()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var radius = 20
    private var path = Path()

    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(), context.resources.displayMetrics
        ).toInt()
    }

    private fun updatePath(width: Int, height: Int) {
        path.reset()
        val rect = RectF()
        // The indexed set is RectF.set(left, top, right, bottom), covering the view from 0,0 to
        // width,height.
        rect[0f, 0f, width.toFloat()] = height.toFloat()
        path.addRoundRect(rect, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
        path.close()
    }

    override fun draw(canvas: Canvas) {
        val count = canvas.save()
        // Saving and restoring around the clip keeps it from affecting anything the canvas draws
        // after this view.
        canvas.clipPath(path)
        super.draw(canvas)
        canvas.restoreToCount(count)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePath(w, h)
    }

    fun setRadius(radius: Int) {
        this.radius = dpToPx(radius)
        updatePath(width, height)

        invalidate()
    }
}
