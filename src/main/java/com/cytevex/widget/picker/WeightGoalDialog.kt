/*
 * Shows a two-step bottom sheet where the user picks a current weight and then a target weight,
 * each as an integer part, a decimal part and a unit, and reports both through a
 * DoubleRangeListener. The init block inflates the layout and calls the overridden setContentView,
 * which fills the step-one pickers and wires the buttons. Next runs setupTargetPickers to build
 * step two from whatever step one shows, and Done runs confirm. Both weights are stored in pounds,
 * while one shared unit field decides how both steps display them and which unit goes to the
 * listener. Dismissing without Done reports onCancel instead.
 */
package com.cytevex.widget.picker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.zaldadex.workout.health.UnitTrans
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import font.FontLoader
import app.workout2.NumberUtils
import picker.AnimIds
import picker.DecimalParts
import picker.DoubleRangeListener
import picker.FontIds
import picker.LayoutRes
import picker.PickerOptions
import picker.StringIds
import picker.StyleIds
import picker.ViewIds
import ranges.ValueRange

/**
 * currentWeight is taken as pounds and initialUnit is a unit code understood by UnitTrans. range
 * is compared against the kilogram value of currentWeight in setContentView, so its bounds are in
 * kilograms.
 */
@SuppressLint("ClickableViewAccessibility")
class WeightGoalDialog @JvmOverloads constructor(
    context: Context,
    private var currentWeight: Double = 50.0,
    private var initialUnit: Int = 1,
    val range: ValueRange = ValueRange(20, 230)
) : BottomSheetDialog(context, StyleIds.dialogStyleId) {
    // currentWeight and targetWeight are kept in pounds, the *Unit values in the selected unit
    private var resultListener: DoubleRangeListener? = null
    /**
     * Holds the current weight in the selected unit. The constructor value is only a placeholder
     * until setContentView recomputes it from currentWeight and unit.
     */
    private var currentWeightUnit = currentWeight
    /**
     * Stays 0.0 until setupTargetPickers derives a suggestion; confirm replaces it with whatever
     * the step-two pickers show.
     */
    private var targetWeight = 0.0
    private var targetWeightUnit = 0.0

    /**
     * Set only by confirm, just before it dismisses, and never reset. Once Done has been used,
     * later dismissals report nothing.
     */
    private var confirmed = false

    /**
     * One unit shared by both steps: either step's unit picker changes it, and confirm sends it
     * with both weights. setContentView replaces this default with initialUnit. That only holds
     * because this declaration sits above the init block, since Kotlin runs property initializers
     * and init blocks in source order.
     */
    private var unit = 1

    /**
     * integerValues backs the step-one integer picker, and integerValues2 backs the step-two one.
     * Both are rebuilt whenever the unit changes so that the picker indexes match the new unit.
     */
    private lateinit var integerValues: Array<String>
    private lateinit var integerValues2: Array<String>
    /**
     * Built once in setContentView and reused by the decimal pickers of both steps, so both steps
     * resolve decimal parts against the same entries.
     */
    private lateinit var decimalValues: Array<String>
    private lateinit var unitValues: Array<String>

    /**
     * setContentView is overridden and does all picker setup, so every field it touches must
     * already be initialized when this block runs.
     */
    init {
        val view = layoutInflater.inflate(LayoutRes.weightGoalDialog, null)
        setContentView(view)

        // All six pickers get the same loaded font: plain for unselected entries and bold for the
        // selected entry. Steps one and two are styled identically.
        val tf = FontIds.pickerFont
        findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.setContentNormalTextTypeface(
            Typeface.create(
                FontLoader.getFont(context, tf),
                Typeface.NORMAL
            )
        )
        findViewById<NumberPickerView>(ViewIds.decimalPicker1)!!.setContentNormalTextTypeface(
            Typeface.create(
                FontLoader.getFont(context, tf),
                Typeface.NORMAL
            )
        )
        findViewById<NumberPickerView>(ViewIds.unitPicker1)!!.setContentNormalTextTypeface(
            Typeface.create(
                FontLoader.getFont(context, tf),
                Typeface.NORMAL
            )
        )

        findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.setContentSelectedTextTypeface(
            Typeface.create(
                FontLoader.getFont(context, tf), Typeface.BOLD
            )
        )
        findViewById<NumberPickerView>(ViewIds.decimalPicker1)!!.setContentSelectedTextTypeface(
            Typeface.create(
                FontLoader.getFont(context, tf), Typeface.BOLD
            )
        )
        findViewById<NumberPickerView>(ViewIds.unitPicker1)!!.setContentSelectedTextTypeface(
            Typeface.create(
                FontLoader.getFont(context, tf), Typeface.BOLD
            )
        )


        // Step-two pickers are styled here even though their values are only filled later by
        // setupTargetPickers.
        findViewById<NumberPickerView>(ViewIds.integerPicker2)!!.setContentNormalTextTypeface(
            Typeface.create(
                FontLoader.getFont(context, tf),
                Typeface.NORMAL
            )
        )
        findViewById<NumberPickerView>(ViewIds.decimalPicker2)!!.setContentNormalTextTypeface(
            Typeface.create(
                FontLoader.getFont(context, tf),
                Typeface.NORMAL
            )
        )
        findViewById<NumberPickerView>(ViewIds.unitPicker2)!!.setContentNormalTextTypeface(
            Typeface.create(
                FontLoader.getFont(context, tf),
                Typeface.NORMAL
            )
        )
        findViewById<NumberPickerView>(ViewIds.integerPicker2)!!.setContentSelectedTextTypeface(
            Typeface.create(
                FontLoader.getFont(context, tf), Typeface.BOLD
            )
        )
        findViewById<NumberPickerView>(ViewIds.decimalPicker2)!!.setContentSelectedTextTypeface(
            Typeface.create(
                FontLoader.getFont(context, tf), Typeface.BOLD
            )
        )
        findViewById<NumberPickerView>(ViewIds.unitPicker2)!!.setContentSelectedTextTypeface(
            Typeface.create(
                FontLoader.getFont(context, tf), Typeface.BOLD
            )
        )

    }

    /**
     * Reads step one back into pounds. The integer and decimal entries are combined with + and
     * turned into a Double, so the two entries together must form a valid number. Callers must run
     * this before changing unit, because the conversion uses the unit the pickers were showing.
     */
    private fun readCurrentWeight() {
        val preNumber = findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.getContentByCurrValue()
        val postNumber = findViewById<NumberPickerView>(ViewIds.decimalPicker1)!!.getContentByCurrValue()
        val contentWeight = (preNumber + postNumber).toDouble()
        currentWeight = if (UnitTrans.isKG(unit)) UnitTrans.KGToLBS(contentWeight) else contentWeight
    }

    /**
     * Mirror of readCurrentWeight for the step-two pickers, writing targetWeight in pounds under
     * the current unit.
     */
    private fun readTargetWeight() {
        val preNumber = findViewById<NumberPickerView>(ViewIds.integerPicker2)!!.getContentByCurrValue()
        val postNumber = findViewById<NumberPickerView>(ViewIds.decimalPicker2)!!.getContentByCurrValue()
        val contentWeight = (preNumber + postNumber).toDouble()
        targetWeight = if (UnitTrans.isKG(unit)) UnitTrans.KGToLBS(contentWeight) else contentWeight
    }

    /**
     * Both weights are re-read from the pickers rather than taken from the fields, so the listener
     * gets exactly what is on screen, rounded to one decimal place.
     */
    private fun confirm() {
        readCurrentWeight()
        readTargetWeight()

        resultListener?.onRangeChanged(NumberUtils.round(currentWeight, 1), NumberUtils.round(targetWeight, 1), unit)
        // Must be set before dismiss(), otherwise the dismiss override would also fire onCancel
        // after onRangeChanged.
        confirmed = true
        dismiss()
    }

    /**
     * Every dismissal path, including swipes and outside taps that reach dismiss, reports onCancel
     * unless confirm ran first.
     */
    override fun dismiss() {
        super.dismiss()
        if (!confirmed) {
            resultListener?.onCancel()
        }
    }

    fun setListener(listener: DoubleRangeListener?) {
        resultListener = listener
    }

    /**
     * Returns pounds as last stored by setContentView or readCurrentWeight. It does not read the
     * pickers itself, so it lags behind until one of those runs.
     */
    fun getCurrentWeightValue(): Double {
        return currentWeight
    }

    /**
     * Runs from init, so it doubles as the dialog's setup. It pins the sheet open, resets
     * out-of-range input, fills the step-one pickers, and wires unit changes, Next, Back and Done.
     */
    override fun setContentView(view: View) {
        super.setContentView(view)

        // The content view's parent is the sheet container that carries the BottomSheetBehavior,
        // so the behavior is looked up there rather than on view itself.
        val behavior = BottomSheetBehavior.from(view.parent as View)
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // keep the sheet expanded instead of letting it be dragged down
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
        })

        unit = initialUnit
        // Only the lower bound is checked. A pound value whose kilogram equivalent is below
        // range.min is replaced by the pound value of 50 kg, while values above range.max are
        // kept.
        if (UnitTrans.LBSToKG(currentWeight) < range.min) {
            currentWeight = UnitTrans.KGToLBS(50.0)
        }
        currentWeightUnit = UnitTrans.LBtoUnit(currentWeight, unit)
        // Step one builds its kilogram list with rangeOptions but its pound list with
        // weightRangeOptions(..., false). Switching units therefore changes which builder fills
        // integerValues.
        integerValues = if (UnitTrans.isKG(unit)) {
            PickerOptions.rangeOptions(range.min, range.max)
        } else {
            PickerOptions.weightRangeOptions(range.min, range.max, false)
        }
        findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.setDisplayedValues(integerValues)
        findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.setMaxValue(integerValues.size - 1)
        findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.setMinValue(0)
        // indexOf returns -1 when the integer part is not one of the listed entries.
        // coerceAtLeast(0) then puts the picker on its first entry instead.
        findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.value = integerValues.indexOf(
            DecimalParts.integerPart(currentWeightUnit)
        ).coerceAtLeast(0)
        findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.setOnValueChangedListener(object :
            NumberPickerView.OnValueChangeListener {
            override fun onValueChange(picker: NumberPickerView, oldVal: Int, newVal: Int) {

            }

        })

        // The decimal picker's index range is fixed at 0..9 here rather than taken from
        // decimalValues.size.
        decimalValues = PickerOptions.decimalSuffixes()
        findViewById<NumberPickerView>(ViewIds.decimalPicker1)!!.setDisplayedValues(decimalValues)
        findViewById<NumberPickerView>(ViewIds.decimalPicker1)!!.setMaxValue(9)
        findViewById<NumberPickerView>(ViewIds.decimalPicker1)!!.setMinValue(0)
        findViewById<NumberPickerView>(ViewIds.decimalPicker1)!!.value = decimalValues.indexOf(
            DecimalParts.decimalPart(currentWeightUnit)
        )

        unitValues = PickerOptions.weightUnitNames()
        findViewById<NumberPickerView>(ViewIds.unitPicker1)!!.setDisplayedValues(unitValues)
        // Index range 0..1: the unit picker offers two entries, found through toWeightUnitText,
        // which maps the unit code to the text in unitValues.
        findViewById<NumberPickerView>(ViewIds.unitPicker1)!!.setMaxValue(1)
        findViewById<NumberPickerView>(ViewIds.unitPicker1)!!.setMinValue(0)
        findViewById<NumberPickerView>(ViewIds.unitPicker1)!!.value =
            unitValues.indexOf(UnitTrans.toWeightUnitText(unit))
        findViewById<NumberPickerView>(ViewIds.unitPicker1)!!.setOnValueChangedListener(
            object : NumberPickerView.OnValueChangeListener {
                // The order matters. The shown weight is read under the old unit, then unit is
                // switched, then that pound value is converted and shown in the new unit. Reading
                // after the switch would reinterpret the same digits in the wrong unit.
                override fun onValueChange(picker: NumberPickerView, oldVal: Int, newIndex: Int) {
                    readCurrentWeight()
                    unit = UnitTrans.toWeightUnit(unitValues[newIndex])
                    currentWeightUnit = UnitTrans.LBtoUnit(getCurrentWeightValue(), unit)
                    integerValues = if (UnitTrans.isKG(unit)) {
                        PickerOptions.rangeOptions(range.min, range.max).also {
                            findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.refreshDisplayedValues(it)
                        }
                    } else {
                        PickerOptions.weightRangeOptions(range.min, range.max, false).also {
                            findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.refreshDisplayedValues(it)
                        }
                    }

                    // The maximum is reset because the two units' lists can differ in length. The
                    // value is set afterwards so that its index fits the new list.
                    findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.setMaxValue(integerValues.size - 1)
                    findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.value =
                        integerValues.indexOf(
                            DecimalParts.integerPart(currentWeightUnit)
                        ).coerceAtLeast(0)

                    findViewById<NumberPickerView>(ViewIds.decimalPicker1)!!.value =
                        decimalValues.indexOf(
                            DecimalParts.decimalPart(currentWeightUnit)
                        )
                }

            })

        // Returning false leaves each touch unconsumed, so the content's children still receive
        // it.
        findViewById<LinearLayout>(ViewIds.layoutContent)!!.setOnTouchListener { arg0, arg1 ->
            arg0.toString()
            false
        }

        // Next rebuilds step two every time it is pressed. Going Back, editing step one and
        // pressing Next again therefore replaces any target already picked with a fresh
        // suggestion.
        findViewById<TextView>(ViewIds.tvNext)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<LinearLayout>(ViewIds.layoutStep1)!!.visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.layoutStep1)!!.startAnimation(
                    AnimationUtils.loadAnimation(
                        context, AnimIds.nextOut
                    )
                )

                findViewById<LinearLayout>(ViewIds.layoutStep2)!!.visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.layoutStep2)!!.startAnimation(
                    AnimationUtils.loadAnimation(
                        context, AnimIds.nextIn
                    )
                )

                setupTargetPickers()
            }
        })
        // Back only swaps the visible layouts. Step-two picker values stay as they were until Next
        // rebuilds them.
        findViewById<TextView>(ViewIds.tvBack)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<LinearLayout>(ViewIds.layoutStep2)!!.visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.layoutStep2)!!.startAnimation(
                    AnimationUtils.loadAnimation(
                        context, AnimIds.backOut
                    )
                )
                findViewById<LinearLayout>(ViewIds.layoutStep1)!!.visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.layoutStep1)!!.startAnimation(
                    AnimationUtils.loadAnimation(
                        context, AnimIds.backIn
                    )
                )
            }
        })
        findViewById<TextView>(ViewIds.tvDone)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                confirm()
            }
        })

        // Both step titles use the same string resource, formatted with "1","2" for step one and
        // "2","2" for step two.
        findViewById<TextView>(ViewIds.tvStep1)!!.text =
            context.getString(StringIds.titleId, "1", "2")
        findViewById<TextView>(ViewIds.tvStep2)!!.text =
            getContext().getString(
                StringIds.titleId,
                "2",
                "2"
            )
    }

    /**
     * Builds step two from the weight currently shown in step one, so it must run after the user
     * leaves step one. Running it again refreshes the existing pickers rather than re-initializing
     * them.
     */
    private fun setupTargetPickers() {
        readCurrentWeight()

        currentWeightUnit = UnitTrans.LBtoUnit(currentWeight, unit)

        // suggest a target 5 kg below the current weight
        targetWeight = if (UnitTrans.isKG(unit)) UnitTrans.KGToLBS(currentWeightUnit - 5) else currentWeightUnit - UnitTrans.KGToLBS(5.0)
        // The target is converted back into the display unit for positioning. For example, a
        // current weight shown as 70.0 kg gives targetWeight = KGToLBS(65.0), which is displayed
        // as 65.0 kg. The suggestion is not clamped to range, so a target whose integer part is
        // missing from integerValues2 lands on the picker's first entry.
        targetWeightUnit = UnitTrans.LBtoUnit(targetWeight, unit)

        // Unlike step one, step two uses weightRangeOptions for both units, passing whether the
        // unit is kilograms.
        integerValues2 = PickerOptions.weightRangeOptions(range.min, range.max, UnitTrans.isKG(unit))
        // On the first Next the picker has no displayed values yet and gets them set; on later
        // calls the existing list is refreshed in place.
        if (findViewById<NumberPickerView>(ViewIds.integerPicker2)!!.getDisplayedValues() == null
            || findViewById<NumberPickerView>(ViewIds.integerPicker2)!!.getDisplayedValues()?.size == 0
        ) {
            findViewById<NumberPickerView>(ViewIds.integerPicker2)!!.setDisplayedValues(integerValues2)
        } else {
            findViewById<NumberPickerView>(ViewIds.integerPicker2)!!.refreshDisplayedValues(integerValues2)
        }

        findViewById<NumberPickerView>(ViewIds.integerPicker2)!!.setMaxValue(integerValues2.size - 1)
        findViewById<NumberPickerView>(ViewIds.integerPicker2)!!.setMinValue(0)
        findViewById<NumberPickerView>(ViewIds.integerPicker2)!!.value = integerValues2.indexOf(
            DecimalParts.integerPart(targetWeightUnit)
        ).coerceAtLeast(0)

        findViewById<NumberPickerView>(ViewIds.decimalPicker2)!!.setDisplayedValues(decimalValues)
        findViewById<NumberPickerView>(ViewIds.decimalPicker2)!!.setMaxValue(9)
        findViewById<NumberPickerView>(ViewIds.decimalPicker2)!!.setMinValue(0)
        findViewById<NumberPickerView>(ViewIds.decimalPicker2)!!.value = decimalValues.indexOf(
            DecimalParts.decimalPart(targetWeightUnit)
        )

        findViewById<NumberPickerView>(ViewIds.unitPicker2)!!.setDisplayedValues(unitValues)
        findViewById<NumberPickerView>(ViewIds.unitPicker2)!!.setMaxValue(1)
        findViewById<NumberPickerView>(ViewIds.unitPicker2)!!.setMinValue(0)
        findViewById<NumberPickerView>(ViewIds.unitPicker2)!!.value =
            unitValues.indexOf(UnitTrans.toWeightUnitText(unit))
        findViewById<NumberPickerView>(ViewIds.unitPicker2)!!.setOnValueChangedListener(
            object : NumberPickerView.OnValueChangeListener {
                // Same read-then-switch order as step one's unit listener. The target is read
                // under the old unit before unit changes.
                override fun onValueChange(picker: NumberPickerView, oldVal: Int, newIndex: Int) {
                    readTargetWeight()
                    unit = UnitTrans.toWeightUnit(unitValues[newIndex])
                    targetWeightUnit = UnitTrans.LBtoUnit(targetWeight, unit)

                    // Like the initial step-2 list, this one ends at range.max.
                    integerValues2 = PickerOptions.weightRangeOptions(range.min, range.max, UnitTrans.isKG(unit))
                    findViewById<NumberPickerView>(ViewIds.integerPicker2)!!.refreshDisplayedValues(integerValues2)
                    findViewById<NumberPickerView>(ViewIds.integerPicker2)!!.setMaxValue(integerValues2.size - 1)
                    findViewById<NumberPickerView>(ViewIds.integerPicker2)!!.value = integerValues2.indexOf(
                        DecimalParts.integerPart(targetWeightUnit)
                    ).coerceAtLeast(0)
                    findViewById<NumberPickerView>(ViewIds.decimalPicker2)!!.value = decimalValues.indexOf(
                        DecimalParts.decimalPart(targetWeightUnit)
                    )

                    // keep the first step's unit picker in sync
                    findViewById<NumberPickerView>(ViewIds.unitPicker1)!!.scrollToValue(newIndex, false)

                    // A unit change in step two also redisplays step one. currentWeight is the
                    // pound value read when Next was last pressed, so going Back shows the same
                    // weight in the new unit.
                    currentWeightUnit = UnitTrans.LBtoUnit(getCurrentWeightValue(), unit)

                    integerValues = if (UnitTrans.isKG(unit)) {
                        PickerOptions.rangeOptions(range.min, range.max)
                    } else {
                        PickerOptions.weightRangeOptions(range.min, range.max, false)
                    }
                    findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.refreshDisplayedValues(integerValues)
                    findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.setMaxValue(integerValues.size - 1)
                    findViewById<NumberPickerView>(ViewIds.integerPicker1)!!.value =
                        integerValues.indexOf(DecimalParts.integerPart(currentWeightUnit)).coerceAtLeast(0)
                    findViewById<NumberPickerView>(ViewIds.decimalPicker1)!!.value =
                        decimalValues.indexOf(DecimalParts.decimalPart(currentWeightUnit))
                }

            })
    }
}
