/*
 * Shows a two-step bottom sheet for recording a weight and a date. Step one picks a whole number,
 * a decimal digit and a unit on three NumberPickerViews, and step two picks a day on a
 * CalendarPickerView. All of this wiring happens in the overridden setContentView, which the init
 * block calls once after storing the constructor arguments. Those fields must therefore be set
 * first. The picked value is stored in weight, converted through KGToLBS when the unit is KG. Save
 * passes weight, unit and date millis to the listener, and any other dismissal reports onCancel
 * instead.
 */
package com.cytevex.widget.picker

import android.content.Context
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.zaldadex.workout.health.UnitTrans
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import font.FontLoader
import picker.AnimIds
import picker.DecimalParts
import picker.DoubleIntLongListener
import picker.FontIds
import picker.LayoutRes
import picker.PickerOptions
import picker.StringIds
import picker.StyleIds
import picker.ViewIds

class WeightRecordDialog @JvmOverloads constructor(
    context: Context,
    d: Double = 50.0,
    i: Int = 1,
    weightRange: IntRange = IntRange(20, 230),
    yearRange: IntRange = IntRange(1950, 2099)
) : BottomSheetDialog(context, StyleIds.bottomSheetDialog) {
    /**
     * Read by setContentView and by the unit listener whenever the integer options are rebuilt; it
     * is public but fixed after construction.
     */
    val weightRange: IntRange
    private var listener: DoubleIntLongListener? = null
    private val yearRange: IntRange
    private lateinit var integerValues: Array<String>
    private lateinit var decimalValues: Array<String>
    private lateinit var unitValues: Array<String>
    private val initialUnit: Int
    /**
     * Starts at 1 but is overwritten with initialUnit in setContentView before any picker is
     * filled.
     */
    private var currentUnit = 1
    /**
     * Set only by confirmSelection and never cleared, so it alone decides whether dismiss reports
     * a cancel.
     */
    private var confirmed = false
    var weight: Double
        private set
    /**
     * Weight expressed in the current unit, used only to position the pickers.
     */
    private var currentValue = d
    /**
     * Defaults to the moment the dialog is built; only a calendar change replaces it.
     */
    private var dateMillis = System.currentTimeMillis()

    // The weight is kept in pounds whatever unit is picked
    private fun readPickedWeight() {
        val integerText = findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.getContentByCurrValue()
        val decimalText = findViewById<NumberPickerView>(ViewIds.decimalPicker1)!!.getContentByCurrValue()
        val text = integerText + decimalText
        // currentUnit must still hold the unit the pickers were filled for; the unit listener
        // relies on this by calling here before it changes the unit.
        weight = if (UnitTrans.isKG(currentUnit)) {
            UnitTrans.KGToLBS(text.toDouble())
        } else {
            text.toDouble()
        }
    }

    private fun confirmSelection() {
        readPickedWeight()
        // Set before dismiss, because dismiss reads this flag to decide whether to fire onCancel.
        confirmed = true
        if (listener != null) listener!!.onDataChanged(weight, currentUnit, dateMillis)
        dismiss()
    }

    private fun clearPending() {}

    fun setListener(listener: DoubleIntLongListener?) {
        this.listener = listener
    }

    override fun dismiss() {
        super.dismiss()
        // Any dismissal not preceded by confirmSelection, such as the Cancel button, reaches here
        // unconfirmed and reports onCancel.
        if (!confirmed && listener != null) listener!!.onCancel()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The inflated view's parent is the sheet container that BottomSheetBehavior is attached
        // to, so this lookup must come after super.setContentView.
        val parent = view.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, f: Float) {}
            override fun onStateChanged(bottomSheet: View, i: Int) {
                // Dragging (1) snaps the sheet back to expanded (3)
                if (i == 1) behavior.setState(3)
            }
        })
        currentUnit = initialUnit
        // A starting weight below the range minimum, compared in KG, is replaced by 50 kg
        // converted back. For example, if LBSToKG(weight) yields 13.6 against the default minimum
        // of 20, the reset applies.
        if (UnitTrans.LBSToKG(weight) < weightRange.first) {
            weight = UnitTrans.KGToLBS(50.0)
        }
        currentValue = UnitTrans.LBtoUnit(weight, currentUnit)
        // Integer options depend on the unit, so they are built only once currentUnit is known.
        // The picker is then positioned by matching the text of currentValue's integer part.
        integerValues = PickerOptions.weightRangeOptions(weightRange.first, weightRange.last, UnitTrans.isKG(currentUnit))
        findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.setDisplayedValues(integerValues)
        findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.setMaxValue(integerValues.size - 1)
        findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.setMinValue(0)
        findViewById<NumberPickerView>(ViewIds.integerPicker1)!!
            .setValue(integerValues.indexOf(DecimalParts.integerPart(currentValue)))
        decimalValues = PickerOptions.decimalSuffixes()
        findViewById<NumberPickerView>(ViewIds.decimalPicker1)!!.setDisplayedValues(decimalValues)
        // The range 0..9 assumes decimalSuffixes returns ten entries, one per decimal digit.
        findViewById<NumberPickerView>(ViewIds.decimalPicker1)!!.setMaxValue(9)
        findViewById<NumberPickerView>(ViewIds.decimalPicker1)!!.setMinValue(0)
        findViewById<NumberPickerView>(ViewIds.decimalPicker1)!!
            .setValue(decimalValues.indexOf(DecimalParts.decimalPart(currentValue)))
        unitValues = PickerOptions.weightUnitNames()
        findViewById<NumberPickerView>(ViewIds.unitPicker1)!!.setDisplayedValues(unitValues)
        // The range 0..1 allows two unit entries.
        findViewById<NumberPickerView>(ViewIds.unitPicker1)!!.setMaxValue(1)
        findViewById<NumberPickerView>(ViewIds.unitPicker1)!!.setMinValue(0)
        findViewById<NumberPickerView>(ViewIds.unitPicker1)!!
            .setValue(unitValues.indexOf(UnitTrans.toWeightUnitText(currentUnit)))
        findViewById<NumberPickerView>(ViewIds.unitPicker1)!!
            .setOnValueChangedListener(object : NumberPickerView.OnValueChangeListener {
                override fun onValueChange(numberPickerView: NumberPickerView, i: Int, i1: Int) {
                    // The pickers are read before currentUnit changes, so the old values are
                    // interpreted in the unit they were shown in; swapping this with the next line
                    // would convert them with the new unit. For example, 70.0 picked in KG becomes
                    // weight via KGToLBS, and LBtoUnit then re-expresses it in the new unit for
                    // repositioning.
                    readPickedWeight()
                    currentUnit = UnitTrans.toWeightUnit(unitValues.get(i1))
                    currentValue = UnitTrans.LBtoUnit(weight, currentUnit)
                    integerValues =
                        PickerOptions.weightRangeOptions(weightRange.first, weightRange.last, UnitTrans.isKG(currentUnit))
                    // Only the integer list depends on the unit; the decimal list stays the same
                    // and is just repositioned.
                    findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.updateDisplayedValues(integerValues)
                    findViewById<NumberPickerView>(ViewIds.integerPicker1)!!
                        .setMaxValue(integerValues.size - 1)
                    findViewById<NumberPickerView>(ViewIds.integerPicker1)!!
                        .setValue(integerValues.indexOf(DecimalParts.integerPart(currentValue)))
                    findViewById<NumberPickerView>(ViewIds.decimalPicker1)!!
                        .setValue(decimalValues.indexOf(DecimalParts.decimalPart(currentValue)))
                }
            })
        findViewById<CalendarPickerView>(ViewIds.calendarPicker)!!.setYearStart(yearRange.first)
        findViewById<CalendarPickerView>(ViewIds.calendarPicker)!!.setYearEnd(yearRange.last)
        findViewById<CalendarPickerView>(ViewIds.calendarPicker)!!.refresh()
        findViewById<CalendarPickerView>(ViewIds.calendarPicker)!!
            .setOnDateChangedListener(object : CalendarPickerView.OnDateChangedListener {
                override fun onDateChanged(calendarData: CalendarPickerView.CalendarData) {
                    // Only the latest date change is kept, and it is handed to the listener on
                    // save.
                    dateMillis = calendarData.calendar.getTimeInMillis()
                }
            })
        findViewById<LinearLayout>(ViewIds.layoutContainer)!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                view.toString()
                // Returning false leaves the touch unconsumed, so normal handling continues.
                return false
            }
        })
        findViewById<TextView>(ViewIds.btnNext)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Step one is hidden and step two shown, each with its own animation; Back
                // reverses this with the back animations.
                findViewById<LinearLayout>(ViewIds.layoutStep1)!!.visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.layoutStep1)!!.startAnimation(
                    AnimationUtils.loadAnimation(
                        getContext(),
                        AnimIds.forwardExit
                    )
                )
                findViewById<LinearLayout>(ViewIds.layoutStep2)!!.visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.layoutStep2)!!.startAnimation(
                    AnimationUtils.loadAnimation(
                        getContext(),
                        AnimIds.forwardEnter
                    )
                )
                clearPending()
            }
        })
        findViewById<TextView>(ViewIds.btnCancel)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
        findViewById<TextView>(ViewIds.btnBack)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<LinearLayout>(ViewIds.layoutStep2)!!.visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.layoutStep2)!!.startAnimation(
                    AnimationUtils.loadAnimation(
                        getContext(),
                        AnimIds.backExit
                    )
                )
                findViewById<LinearLayout>(ViewIds.layoutStep1)!!.visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.layoutStep1)!!.startAnimation(
                    AnimationUtils.loadAnimation(
                        getContext(),
                        AnimIds.backEnter
                    )
                )
            }
        })
        findViewById<TextView>(ViewIds.btnSave)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Save reads the pickers again at this moment, so the sent weight reflects
                // whatever the pickers show, in the unit currently chosen.
                confirmSelection()
            }
        })
        // The indicator string is formatted with the step number and a total of two steps.
        findViewById<TextView>(ViewIds.tvStep1)!!.text =
            getContext().getString(StringIds.stepIndicator, "1", "2")
        findViewById<TextView>(ViewIds.tvStep2)!!.text =
            getContext().getString(StringIds.stepIndicator, "2", "2")
    }

    init {
        // These assignments must come before setContentView, since the override reads weightRange,
        // yearRange, weight and initialUnit while wiring the pickers.
        this.weightRange = weightRange
        this.yearRange = yearRange
        weight = d
        initialUnit = i
        // All picker and button wiring happens inside this call. Afterwards, each of the three
        // pickers gets the same loaded font: style 0 (Typeface.NORMAL) for the other rows and 1
        // (Typeface.BOLD) for the selected row.
        setContentView(layoutInflater.inflate(LayoutRes.dialogWeightRecord, null))
        (findViewById<View>(ViewIds.integerPicker1) as NumberPickerView).setContentNormalTextTypeface(
            Typeface.create(FontLoader.load(context, FontIds.pickerFont), 0)
        )
        (findViewById<View>(ViewIds.decimalPicker1) as NumberPickerView).setContentNormalTextTypeface(
            Typeface.create(FontLoader.load(context, FontIds.pickerFont), 0)
        )
        (findViewById<View>(ViewIds.unitPicker1) as NumberPickerView).setContentNormalTextTypeface(
            Typeface.create(FontLoader.load(context, FontIds.pickerFont), 0)
        )
        (findViewById<View>(ViewIds.integerPicker1) as NumberPickerView).setContentSelectedTextTypeface(
            Typeface.create(FontLoader.load(context, FontIds.pickerFont), 1)
        )
        (findViewById<View>(ViewIds.decimalPicker1) as NumberPickerView).setContentSelectedTextTypeface(
            Typeface.create(FontLoader.load(context, FontIds.pickerFont), 1)
        )
        (findViewById<View>(ViewIds.unitPicker1) as NumberPickerView).setContentSelectedTextTypeface(
            Typeface.create(FontLoader.load(context, FontIds.pickerFont), 1)
        )
    }

}
