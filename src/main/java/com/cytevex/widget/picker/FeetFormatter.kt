/*
 * Formats a picker row's text by appending a single quote to mark feet.
 */
package com.cytevex.widget.picker

/**
 * 英尺格式化器
 * 添加单引号后缀
 */
internal object FeetFormatter : NumberPickerView.Formatter {
    override fun format(content: String): String {
        return "$content\'"
    }
}
