/*
 * Shows a bottom-sheet weight picker with integer, decimal and unit wheels and reports the choice
 * through a DoubleIntSelectListener. Construction inflates the layout, and the overridden
 * setContentView, reached from init, fills the wheels from the range and the starting weight.
 * selectedWeight is kept in pounds, while displayWeight holds the same weight in the current unit.
 * A unit change reads the wheels into pounds first, then redraws them in the new unit. Confirm
 * sends the weight rounded to one decimal place along with the unit, and any other dismissal sends
 * onCancel.
 */
package com.cytevex.widget.picker

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zaldadex.workout.health.UnitTrans
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import font.FontLoader
import picker.DecimalParts
import picker.DoubleIntSelectListener
import picker.DrawableIds
import picker.LayoutRes
import picker.PickerOptions
import picker.StyleIds
import picker.ViewIds
import app.workout2.NumberUtils

/**
 * weightInLb is the starting weight in pounds. The range bounds are compared against that weight
 * converted to kilograms, and they also bound the integer wheel options in either unit.
 */
open class WeightSetDialog @JvmOverloads constructor(
    context: Context,
    weightInLb: Double = 50.0,
    unit: Int = 1,
    private val range: IntRange = IntRange(20, 230),
) : BottomSheetDialog(context, StyleIds.dialogStyleId) {

    private val initialUnit = unit
    /**
     * After readWeightFromPickers this is always in pounds, because kilogram input is converted
     * before it is stored.
     */
    private var selectedWeight = weightInLb
    private var callback: DoubleIntSelectListener? = null
    /**
     * Only confirmSelection sets this, and dismiss checks it to choose between the confirmed
     * result and onCancel.
     */
    private var confirmed = false

    private lateinit var integerValues: Array<String>
    private lateinit var decimalValues: Array<String>
    private lateinit var unitValues: Array<String>
    private var unit = 1
    /**
     * The same weight as selectedWeight expressed in the current unit; it is used only to position
     * the wheels.
     */
    private var displayWeight = weightInLb

    init {
        // layoutResId is open, so a subclass can supply another layout, but it must contain every
        // picker and button id, because each lookup is forced with !!.
        val contentView = layoutInflater.inflate(layoutResId, null)
        setContentView(contentView)
        // Unselected rows on all three wheels use the loaded font at normal weight, and the
        // selected row uses it in bold.
        val weightFont = Typeface.create(FontLoader.load(context, DrawableIds.iconId), Typeface.NORMAL)
        findViewById<NumberPickerView>(ViewIds.integerPicker)!!.setContentNormalTextTypeface(weightFont)
        findViewById<NumberPickerView>(ViewIds.decimalPicker)!!.setContentNormalTextTypeface(weightFont)
        findViewById<NumberPickerView>(ViewIds.unitPicker)!!.setContentNormalTextTypeface(weightFont)
        val selectedWeightFont = Typeface.create(FontLoader.load(context, DrawableIds.iconId), Typeface.BOLD)
        findViewById<NumberPickerView>(ViewIds.integerPicker)!!.setContentSelectedTextTypeface(selectedWeightFont)
        findViewById<NumberPickerView>(ViewIds.decimalPicker)!!.setContentSelectedTextTypeface(selectedWeightFont)
        findViewById<NumberPickerView>(ViewIds.unitPicker)!!.setContentSelectedTextTypeface(selectedWeightFont)
    }

    fun getRange(): IntRange = range

    open val layoutResId: Int
        get() = LayoutRes.weightSet

    /**
     * Joins the integer and decimal wheel texts as strings and parses the result, so the decimal
     * options' text decides how the two parts combine.
     */
    private fun readWeightFromPickers() {
        val integerValue = findViewById<NumberPickerView>(ViewIds.integerPicker)!!.getContentByCurrValue()
        val decimalValue = findViewById<NumberPickerView>(ViewIds.decimalPicker)!!.getContentByCurrValue()
        val value = (integerValue + decimalValue).toDouble()
        selectedWeight = if (UnitTrans.isKG(unit)) UnitTrans.KGToLBS(value) else value
    }

    private fun confirmSelection() {
        readWeightFromPickers()
        // The weight is rounded to one decimal place, so 165.3466 lb is sent as 165.3, and the
        // unit is passed separately so the listener knows which unit was showing.
        callback?.onDoubleIntChanged(NumberUtils.round(selectedWeight, 1), unit)
        confirmed = true
        dismiss()
    }

    fun getSelectedWeight(): Double = selectedWeight

    fun setListener(listener: DoubleIntSelectListener?) {
        callback = listener
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        val behavior = BottomSheetBehavior.from(view.parent as View)
        // Expand the sheet fully as soon as the user starts dragging it.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == 1) {
                    behavior.setState(3)
                }
            }
        })

        // Each time the content is set, the wheels restart from the constructor's unit, not from
        // the last unit chosen.
        unit = initialUnit
        // Fall back to 50 kg when the given weight is below the range.
        if (UnitTrans.LBSToKG(selectedWeight) < range.first) {
            selectedWeight = UnitTrans.KGToLBS(50.0)
        }
        displayWeight = UnitTrans.LBtoUnit(selectedWeight, unit)

        // The integer options depend on the unit, so they are built here and rebuilt whenever the
        // unit changes.
        integerValues = PickerOptions.weightRangeOptions(range.first, range.last, UnitTrans.isKG(unit))
        findViewById<NumberPickerView>(ViewIds.integerPicker)!!.setDisplayedValues(integerValues)
        findViewById<NumberPickerView>(ViewIds.integerPicker)!!.maxValue = integerValues.size - 1
        findViewById<NumberPickerView>(ViewIds.integerPicker)!!.minValue = 0
        // The wheel is positioned by finding the text of the weight's integer part among the
        // options.
        findViewById<NumberPickerView>(ViewIds.integerPicker)!!.value = integerValues.indexOf(DecimalParts.integerPart(displayWeight))

        decimalValues = PickerOptions.decimalSuffixes()
        findViewById<NumberPickerView>(ViewIds.decimalPicker)!!.setDisplayedValues(decimalValues)
        // Ten decimal options, at indexes 0 to 9.
        findViewById<NumberPickerView>(ViewIds.decimalPicker)!!.maxValue = 9
        findViewById<NumberPickerView>(ViewIds.decimalPicker)!!.minValue = 0
        findViewById<NumberPickerView>(ViewIds.decimalPicker)!!.value = decimalValues.indexOf(DecimalParts.decimalPart(displayWeight))

        unitValues = PickerOptions.weightUnitNames()
        findViewById<NumberPickerView>(ViewIds.unitPicker)!!.setDisplayedValues(unitValues)
        // Two unit options, at indexes 0 and 1.
        findViewById<NumberPickerView>(ViewIds.unitPicker)!!.maxValue = 1
        findViewById<NumberPickerView>(ViewIds.unitPicker)!!.minValue = 0
        findViewById<NumberPickerView>(ViewIds.unitPicker)!!.value = unitValues.indexOf(UnitTrans.toWeightUnitText(unit))

        findViewById<NumberPickerView>(ViewIds.unitPicker)!!.setOnValueChangedListener(object : NumberPickerView.OnValueChangeListener {
            override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
                // The wheels are read before unit is replaced, so their numbers are still
                // converted from the old unit; reversing these steps would treat 70 kg as 70 lb.
                readWeightFromPickers()
                unit = UnitTrans.toWeightUnit(unitValues[newVal])
                displayWeight = UnitTrans.LBtoUnit(getSelectedWeight(), unit)
                // Only the integer options are rebuilt for the new unit; the decimal options stay
                // the same, and both wheels then move to the parts of the converted weight.
                integerValues = PickerOptions.weightRangeOptions(
                    getRange().first,
                    getRange().last,
                    UnitTrans.isKG(unit),
                )
                findViewById<NumberPickerView>(ViewIds.integerPicker)!!.refreshDisplayedValues(integerValues)
                findViewById<NumberPickerView>(ViewIds.integerPicker)!!.maxValue = integerValues.size - 1
                findViewById<NumberPickerView>(ViewIds.integerPicker)!!.value = integerValues.indexOf(DecimalParts.integerPart(displayWeight))
                findViewById<NumberPickerView>(ViewIds.decimalPicker)!!.value = decimalValues.indexOf(DecimalParts.decimalPart(displayWeight))
            }
        })

        // Returning false leaves each touch unconsumed, so it still reaches other handlers.
        findViewById<LinearLayout>(ViewIds.bottomPanel)!!.setOnTouchListener(View.OnTouchListener { v, event -> false })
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

    /**
     * Runs for confirm, for cancel and for any other way the sheet closes; onCancel fires unless
     * confirmSelection ran first.
     */
    override fun dismiss() {
        super.dismiss()
        if (!confirmed) {
            callback?.onCancel()
        }
    }
}
