/*
 * Shows a bottom-sheet picker for a rest adjustment chosen from five steps and reports it through
 * an IntListener. The wheel's indexes 0 to 4 stand for -10, -5, 0, 5 and 10, and toPickerIndex and
 * toRestValue translate between the two. Each wheel change stores the mapped value, confirm sends
 * it with onValueChanged, and any other dismissal sends onCancel.
 */
package com.cytevex.widget.picker

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import font.FontLoader
import picker.DrawableIds
import picker.IntListener
import picker.LayoutRes
import picker.StyleIds
import picker.ViewIds

/**
 * restValue is the starting adjustment, and confirm sends it unchanged if the wheel is never
 * moved.
 */
class WorkoutRestSetDialog @JvmOverloads constructor(context: Context, restValue: Int = 0) : BottomSheetDialog(context, StyleIds.dialogStyleId) {
    private var restValue = restValue
    /**
     * Set only on confirm, so dismiss can tell a confirmed close from a cancel.
     */
    private var confirmed = false
    private var callback: IntListener? = null
    private fun confirmSelection() {
        callback?.onValueChanged(restValue)
        confirmed = true
        dismiss()
    }

    /**
     * onCancel fires for every close except one that follows confirmSelection.
     */
    override fun dismiss() {
        super.dismiss()
        if (!confirmed) {
            callback?.onCancel()
        }
    }

    /**
     * Any value outside the five steps lands on index 2, the zero step, so a starting value of 7
     * opens the wheel at 0.
     */
    fun toPickerIndex(value: Int): Int = when (value) {
        -10 -> 0
        -5 -> 1
        0 -> 2
        5 -> 3
        10 -> 4
        else -> 2
    }

    /**
     * The inverse of toPickerIndex; any index outside 0 to 4 gives 0.
     */
    fun toRestValue(index: Int): Int = when (index) {
        0 -> -10
        1 -> -5
        2 -> 0
        3 -> 5

        4 -> 10
        else -> 0
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        val behavior = BottomSheetBehavior.from(view.parent as View)
        // Expand the sheet fully as soon as the user starts dragging it.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, state: Int) {
                if (state == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
        })
        // Five positions, matching the five entries of the two mapping functions.
        findViewById<NumberPickerView>(ViewIds.restPicker)!!.maxValue = 4
        findViewById<NumberPickerView>(ViewIds.restPicker)!!.minValue = 0
        findViewById<NumberPickerView>(ViewIds.restPicker)!!.value = toPickerIndex(restValue)
        findViewById<NumberPickerView>(ViewIds.restPicker)!!.setOnValueChangedListener(object : NumberPickerView.OnValueChangeListener {
            override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
                // Only wheel movement updates restValue, and it always stores one of the five
                // steps.
                setRestValue(toRestValue(newVal))
            }
        })
        findViewById<TextView>(ViewIds.confirmButton)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                confirmSelection()
                dismiss()
            }
        })
        findViewById<TextView>(ViewIds.cancelButton)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
    }

    fun setRestValue(restValue: Int) {
        this.restValue = restValue
    }

    /**
     * setContentView is overridden, so this call also sets up the wheel and the buttons before the
     * fonts are applied.
     */
    init {
        val contentView = layoutInflater.inflate(LayoutRes.workoutRest, null)
        setContentView(contentView)
        val weightFont = Typeface.create(FontLoader.load(context, DrawableIds.iconId), Typeface.NORMAL)
        findViewById<NumberPickerView>(ViewIds.restPicker)!!.setContentNormalTextTypeface(weightFont)
        val selectedWeightFont = Typeface.create(FontLoader.load(context, DrawableIds.iconId), Typeface.BOLD)
        findViewById<NumberPickerView>(ViewIds.restPicker)!!.setContentSelectedTextTypeface(selectedWeightFont)
    }
}
