/*
 * Shows a bottom sheet with a two-row wheel for choosing between two unit systems and reports the
 * choice through an IntStringListener. The init block inflates the layout and applies the fonts.
 * The overridden setContentView, which init calls, positions the wheel from unitType and records
 * that row's text as unitName, then keeps both fields in step as the wheel moves. Confirm passes
 * unitType and unitName to the listener, while closing without confirming reports onCancel.
 */
package com.cytevex.widget.picker

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.zaldadex.workout.health.UnitTrans
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import fat.burnning.plank.fitness.loseweight.R
import font.FontLoader
import picker.IntStringListener

/**
 * 单位设置对话框
 * 
 * @param context 上下文
 * @param initialUnitType 初始单位类型
 */
class UnitSetDialog @JvmOverloads constructor(context: Context, initialUnitType: Int = 1) : BottomSheetDialog(context, R.style.DialogStyle) {

    // 确认回调
    private var confirm: IntStringListener? = null

    // 单位类型
    var unitType: Int = initialUnitType

    // 选择器索引
    private var pickerIndex = 0

    // 是否已提交
    private var hasConfirmed = false

    // 单位标签
    private var unitName: String = "kg,cm"

    /**
     * unitType, unitName and the flags are declared above this block because setContentView reads
     * and writes them while init runs.
     */
    init {
        // 设置内容视图
        val view = layoutInflater.inflate(R.layout.sheet_set_unit, null)
        setContentView(view)
        // 设置字体
        val face = FontLoader.load(context, R.font.material_icon)
        findViewById<NumberPickerView>(R.id.picker_unit)!!
            .setContentNormalTextTypeface(Typeface.create(face, Typeface.NORMAL))
        findViewById<NumberPickerView>(R.id.picker_unit)!!
            .setContentSelectedTextTypeface(Typeface.create(face, Typeface.BOLD))
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        val parent = view.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        // Dragging forces the sheet back to expanded, so a drag gesture does not collapse it.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        // 设置单位选项
        pickerIndex = if (UnitTrans.isKG(unitType)) 0 else 3

        findViewById<NumberPickerView>(R.id.picker_unit)!!
            .setMaxValue(1)
        findViewById<NumberPickerView>(R.id.picker_unit)!!
            .setMinValue(0)
        // A unitType that isKG accepts starts on row 1, and any other starts on row 0. The
        // listener maps back the same way: row 0 gives type 0 and any other row gives 1.
        if (UnitTrans.isKG(unitType)) {
            findViewById<NumberPickerView>(R.id.picker_unit)!!
                .value = 1
        } else {
            findViewById<NumberPickerView>(R.id.picker_unit)!!
                .value = 0
        }
        // This class never sets displayedValues, so the labels reported as unitName come from the
        // picker itself, indexed by the current row.
        unitName = findViewById<NumberPickerView>(R.id.picker_unit)!!.let { it.displayedValues[it.value] }

        // 单位切换监听
        findViewById<NumberPickerView>(R.id.picker_unit)!!.setOnValueChangedListener(
            NumberPickerView.OnValueChangeListener { picker, oldValue, newValue ->
                val unitText = findViewById<NumberPickerView>(R.id.picker_unit)!!.displayedValues[newValue]
                // unitName follows the picker; its starting value comes from the starting position.
                unitName = unitText
                unitType = if (newValue == 0) 0 else 1
            })

        // 确认按钮
        findViewById<TextView>(R.id.btn_confirm)!!.setOnClickListener {
            submitSelection()
            dismiss()
        }

        // 取消按钮
        findViewById<TextView>(R.id.btn_cancel)!!.setOnClickListener {
            dismiss()
        }
    }

    fun setListener(listener: IntStringListener?) {
        confirm = listener
    }

    /**
     * 提交选择
     */
    private fun submitSelection() {
        // Sends the values last set by the wheel or by the initial setup. hasConfirmed is set
        // after the callback but before dismiss, so the override does not also send onCancel.
        confirm?.onValueSelected(unitType, unitName)
        hasConfirmed = true
        dismiss()
    }

    override fun dismiss() {
        super.dismiss()
        // Any close that happens before a confirm reports onCancel.
        if (!hasConfirmed) {
            confirm?.onCancel()
        }
    }
}
