/*
 * Keeps the caret pinned to the end of the text: whenever the selection collapses to a single
 * point, it is moved to the text's length.
 */
package com.zj.ui.resultpage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LastInputEditText extends AppCompatEditText {
    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastInputEditText(Context context) {
        super(context);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selStart == selEnd) {
            // Exceptions from moving the caret are printed and swallowed.
            try {
                setSelection(getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
