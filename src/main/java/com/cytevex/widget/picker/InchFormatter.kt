/*
 * Formats a picker row's text by appending a double quote to mark inches.
 */
package com.cytevex.widget.picker

/**
 * 英寸格式化器
 * 添加双引号后缀
 */
internal object InchFormatter : NumberPickerView.Formatter {
    override fun format(content: String): String {
        return "$content\""
    }
}
