/*
 * An ImageView whose onDraw catches exceptions thrown while drawing. Instead of crashing, it logs
 * an analytics event and a stack trace.
 */
package com.cylalor.thirtydaylib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import analytics.EventLogger;

public class MyImageview extends AppCompatImageView {
    public MyImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        }catch (Exception e){
            // Logging has its own try, so a failure in the analytics call cannot escape onDraw
            // either.
            try {
                EventLogger.logEvent(getContext(), "onDraw崩溃", "", "");
            }catch (Exception e1){
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }
}
