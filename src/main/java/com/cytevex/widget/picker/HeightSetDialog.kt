/*
 * Shows a bottom sheet with three wheels for choosing a height, either as centimetres with a
 * decimal suffix or as feet and inches. The init block inflates the layout and applies the fonts
 * and title. The overridden setContentView, which init calls, converts the stored centimetre
 * height into the starting unit and fills the integer, decimal and unit wheels. When the unit
 * wheel changes, the height is first read back into heightCm using the old unit, and both number
 * wheels are then rebuilt for the new unit from that value. Confirm reads the wheels once more,
 * rounds the result to one decimal place and passes it with the unit system to the listener. Any
 * other dismissal reports onCancel instead.
 */
package com.cytevex.widget.picker

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.zaldadex.workout.health.UnitTrans
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.workout2.NumberUtils
import fat.burnning.plank.fitness.loseweight.R
import font.FontLoader
import picker.DecimalParts
import picker.DoubleIntListener
import picker.PickerOptions

/**
 * 身高设置对话框
 * 
 * 支持 cm 和 ft'in" 两种单位制，提供数字选择器进行身高选择
 * 
 * @param context 上下文
 * @param heightCm 初始身高值（cm）
 * @param defaultUnitSystem 初始单位系统
 * @param initialValue 标题文字资源
 * @param range 整数部分的取值范围
 */
class HeightSetDialog @JvmOverloads constructor(
    context: Context,
    heightCm: Double = 170.0,
    private var defaultUnitSystem: Int = 0,
    private val initialValue: Int = R.string.picker_set_height,
    val range: IntRange = IntRange(50, 250),
) : BottomSheetDialog(context, R.style.DialogStyle) {

    // 身高（cm）
    var heightCm: Double = heightCm
        /**
         * Always held in centimetres, whatever unit the wheels show; only the under-50 reset in
         * setContentView and readHeightFromPickers write it.
         */
        private set

    // 身高单位系统
    private var unitSystem: Int = 0

    // 按当前单位换算后的身高值
    private var convertedValue: Double = heightCm

    // 整数部分选项（如 cm 或 ft）
    private lateinit var integerValues: Array<String>

    // 小数部分选项（如 0.5 或 inch）
    private lateinit var decimalValues: Array<String>

    // 单位选项（cm 或 ft'in"）
    private lateinit var unitValues: Array<String>

    // 确认回调
    private var confirm: DoubleIntListener? = null

    // 是否已提交
    private var hasConfirmed = false

    /**
     * The fields above must stay declared before this block: setContentView runs from here and
     * writes unitSystem, convertedValue and the option arrays, and any initializer placed after
     * init would overwrite those values.
     */
    init {
        // 设置内容视图
        val view = layoutInflater.inflate(R.layout.sheet_set_height, null)
        setContentView(view)
        // 设置字体
        val face = FontLoader.load(context, R.font.material_icon)
        // All three wheels use the same font face, regular for unselected rows and bold for the
        // selected row.
        findViewById<NumberPickerView>(R.id.picker_height_integer)!!
            .setContentNormalTextTypeface(Typeface.create(face, Typeface.NORMAL))
        findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
            .setContentNormalTextTypeface(Typeface.create(face, Typeface.NORMAL))
        findViewById<NumberPickerView>(R.id.picker_unit)!!
            .setContentNormalTextTypeface(Typeface.create(face, Typeface.NORMAL))
        findViewById<NumberPickerView>(R.id.picker_height_integer)!!
            .setContentSelectedTextTypeface(Typeface.create(face, Typeface.BOLD))
        findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
            .setContentSelectedTextTypeface(Typeface.create(face, Typeface.BOLD))
        findViewById<NumberPickerView>(R.id.picker_unit)!!
            .setContentSelectedTextTypeface(Typeface.create(face, Typeface.BOLD))

        findViewById<TextView>(R.id.tv_title)!!.setText(initialValue)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        val parent = view.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        // As soon as the user starts dragging, the sheet is pushed back to expanded, so a drag
        // gesture does not collapse it.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        
        // 初始化单位系统和转换值
        unitSystem = defaultUnitSystem
        // Heights under 50 cm, such as an unset 0, fall back to 170 cm before conversion, which
        // matches the constructor default.
        if (heightCm < 50) {
            heightCm = 170.0
        }
        // convertedValue is in the display unit; in feet-and-inches mode it is passed to
        // inchToFtIn below, which splits it into a feet and inch pair.
        convertedValue = UnitTrans.cmToUnit(heightCm, defaultUnitSystem)
        
        // 初始化整数部分选项
        integerValues = PickerOptions.rangeOptions(range.first, range.last, UnitTrans.isCM(unitSystem))
        
        // 设置格式化器
        if (UnitTrans.isFTIN(unitSystem)) {
            // In feet-and-inches mode each integer row shows a trailing quote, so content 5
            // displays as 5'; cm rows show the bare text.
            findViewById<NumberPickerView>(R.id.picker_height_integer)!!
                .setFormatter(FeetFormatter)
        } else {
            findViewById<NumberPickerView>(R.id.picker_height_integer)!!
                .setFormatter(null)
        }
        // Wheel values are indexes into integerValues from 0 to size-1; the option text, not the
        // index, carries the height.
        findViewById<NumberPickerView>(R.id.picker_height_integer)!!
            .setDisplayedValues(integerValues)
        findViewById<NumberPickerView>(R.id.picker_height_integer)!!
            .setMaxValue(integerValues.size - 1)
        findViewById<NumberPickerView>(R.id.picker_height_integer)!!
            .setMinValue(0)
        
        // 设置初始值
        val integerIndex = if (UnitTrans.isCM(unitSystem)) {
            // The starting row is found by matching text: the integer part of convertedValue in cm
            // mode, or the feet count from inchToFtIn otherwise. indexOf gives -1 if that text is
            // not among the options, and the -1 goes to setValue unchanged.
            integerValues.indexOf(DecimalParts.integerPart(convertedValue))
        } else {
            integerValues.indexOf(UnitTrans.inchToFtIn(convertedValue).first.toString())
        }
        findViewById<NumberPickerView>(R.id.picker_height_integer)!!
            .setValue(integerIndex)

        // 初始化小数部分选项
        val decimalIndex = if (UnitTrans.isCM(unitSystem)) {
            // In cm mode the decimal wheel lists suffix texts, and the starting row is matched
            // against decimalPart of convertedValue.
            decimalValues = PickerOptions.decimalSuffixes()
            findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
                .setDisplayedValues(decimalValues)
            findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
                .setMaxValue(decimalValues.size - 1)
            findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
                .setMinValue(0)
            decimalValues.indexOf(DecimalParts.decimalPart(convertedValue))
        } else {
            // In feet-and-inches mode the decimal wheel holds inch counts shown with a trailing
            // double quote. Its starting row matches the inch part from inchToFtIn, and second!!
            // throws if that part is null.
            decimalValues = PickerOptions.indexOptions()
            findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
                .setFormatter(InchFormatter)
            findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
                .setDisplayedValues(decimalValues)
            findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
                .setMaxValue(decimalValues.size - 1)
            findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
                .setMinValue(0)
            decimalValues.indexOf(DecimalParts.integerPart(UnitTrans.inchToFtIn(convertedValue).second!!.toDouble()))
        }
        findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
            .setValue(decimalIndex)

        // 初始化单位选项
        unitValues = PickerOptions.unitNames()
        findViewById<NumberPickerView>(R.id.picker_unit)!!
            .setDisplayedValues(unitValues)
        // A max index of 1 gives the unit wheel exactly two rows, indexes 0 and 1 of unitValues.
        findViewById<NumberPickerView>(R.id.picker_unit)!!
            .setMaxValue(1)
        findViewById<NumberPickerView>(R.id.picker_unit)!!
            .setMinValue(0)
        findViewById<NumberPickerView>(R.id.picker_unit)!!
            .setValue(unitValues.indexOf(
                UnitTrans.toHeightUnitText(unitSystem)
            ))

        // 单位切换监听
        findViewById<NumberPickerView>(R.id.picker_unit)!!.setOnValueChangedListener(
            NumberPickerView.OnValueChangeListener { picker, oldValue, newValue ->
                // 先保存当前值，再切换单位
                readHeightFromPickers()
                // readHeightFromPickers interprets the wheel texts according to unitSystem, so it
                // has to run while unitSystem still names the old unit. Only then is the new unit
                // looked up from the selected row's text.
                unitSystem = UnitTrans.toHeightUnit(unitValues[newValue])
                // The new display value is derived from the freshly read heightCm, not from the
                // previous convertedValue.
                convertedValue = UnitTrans.cmToUnit(heightCm, unitSystem)
                
                // 更新整数部分选项和格式化器
                if (UnitTrans.isFTIN(unitSystem)) {
                    findViewById<NumberPickerView>(R.id.picker_height_integer)!!
                        .setFormatter(LiveFeetFormatter)
                    findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
                        .setFormatter(LiveInchFormatter)
                }else {
                    findViewById<NumberPickerView>(R.id.picker_height_integer)!!
                        .setFormatter(null)
                    findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
                        .setFormatter(null)
                }
                
                // Both option lists are rebuilt and the max indexes are reset to the new sizes
                // before setValue, so the restored indexes refer to the new lists.
                integerValues = PickerOptions.rangeOptions(range.first, range.last, UnitTrans.isCM(unitSystem))
                findViewById<NumberPickerView>(R.id.picker_height_integer)!!
                    .refreshDisplayedValues(integerValues)
                
                // 更新小数部分选项
                decimalValues = if (UnitTrans.isCM(unitSystem)) {
                    PickerOptions.decimalSuffixes()
                } else {
                    PickerOptions.indexOptions()
                }
                findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
                    .refreshDisplayedValues(decimalValues)
                findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
                    .setMaxValue(decimalValues.size - 1)
                
                // 设置整数部分值
                findViewById<NumberPickerView>(R.id.picker_height_integer)!!
                    .setMaxValue(integerValues.size - 1)
                // Same text matching as the initial setup, now applied to the value converted into
                // the new unit.
                val integerIndex = if (UnitTrans.isCM(unitSystem)) {
                    integerValues.indexOf(DecimalParts.integerPart(convertedValue))
                } else {
                    integerValues.indexOf(UnitTrans.inchToFtIn(convertedValue).first.toString())
                }
                findViewById<NumberPickerView>(R.id.picker_height_integer)!!
                    .setValue(integerIndex)
                
                // 设置小数部分值
                val decimalIndex = if (UnitTrans.isCM(unitSystem)) {
                    decimalValues.indexOf(DecimalParts.decimalPart(convertedValue))
                } else {
                    decimalValues.indexOf(DecimalParts.integerPart(UnitTrans.inchToFtIn(convertedValue).second!!.toDouble()))
                }
                findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
                    .setValue(decimalIndex)
            })
        
        // 确认按钮
        findViewById<TextView>(R.id.btn_confirm)!!.setOnClickListener {
            // submitHeight sets hasConfirmed before any dismiss, so this close does not report
            // onCancel.
            submitHeight()
            dismiss()
        }
        
        // 取消按钮
        findViewById<TextView>(R.id.btn_cancel)!!.setOnClickListener {
            dismiss()
        }
    }


    /**
     * Replaces any earlier listener; passing null silences both onValueChanged and onCancel.
     */
    fun setListener(listener: DoubleIntListener?) {
        confirm = listener
    }

    /**
     * 从选择器读取当前选择的身高值（cm）
     */
    private fun readHeightFromPickers() {
        // In feet-and-inches mode the wheel texts are parsed as whole numbers and converted with
        // ftToCm; rows 5 and 10 go in as ft=5 and inch=10. In cm mode the integer and suffix texts
        // are joined before parsing, so if the suffix text were ".5", "170" and ".5" would give
        // 170.5.
        heightCm = if (UnitTrans.isFTIN(unitSystem)) {
            val ft = findViewById<NumberPickerView>(R.id.picker_height_integer)!!
                .getContentByCurrValue().toInt()
            val inch = findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
                .getContentByCurrValue().toInt()
            UnitTrans.ftToCm(ft, inch)
        } else {
            val integerPart = findViewById<NumberPickerView>(R.id.picker_height_integer)!!
                .getContentByCurrValue()
            val decimalPart = findViewById<NumberPickerView>(R.id.picker_height_decimal)!!
                .getContentByCurrValue()
            // 整数部分与小数部分的文字拼接后解析
            (integerPart + decimalPart).toDouble()
        }
    }
    
    /**
     * 提交身高值
     */
    private fun submitHeight() {
        // 最终读取一次
        readHeightFromPickers()
        
        // Rounding to one decimal place applies only to the value sent to the listener; heightCm
        // keeps the unrounded reading.
        val rounded = NumberUtils.round(heightCm, 1)
        confirm?.onValueChanged(rounded, unitSystem)
        // This flag must be set before dismiss so that the dismiss override skips onCancel for a
        // confirmed height.
        hasConfirmed = true
        dismiss()
    }
    
    override fun dismiss() {
        super.dismiss()
        // The cancel button, and any other close that happens before confirming, reaches this
        // branch and reports onCancel.
        if (!hasConfirmed) {
            confirm?.onCancel()
        }
    }
}
