/*
 * Appends a double quote to picker text, giving the same output as InchFormatter; HeightSetDialog
 * uses it after unit switches.
 */
package com.cytevex.widget.picker

/**
 * 实时更新格式化器，与InchFormatter功能相同
 * 用于单位切换时保持格式一致性
 */
internal object LiveInchFormatter : NumberPickerView.Formatter {
    override fun format(content: String): String {
        return "$content\""
    }
}
