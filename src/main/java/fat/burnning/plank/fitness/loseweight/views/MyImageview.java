/*
 * An AppCompatImageView whose drawing cannot crash the app: any exception from the normal draw is
 * caught, reported as an analytics event and printed, and that frame is left unpainted.
 */
package fat.burnning.plank.fitness.loseweight.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import analytics.EventLogger;

public class MyImageview extends AppCompatImageView {
    public MyImageview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // The report is guarded too, so a failing logger cannot rethrow out of onDraw.
            try {
                EventLogger.logEvent(getContext(), "onDraw崩溃", "", "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }
}
