package ui.toast;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * A short message with an icon that slides in at the top of a container and slides away after two
 * seconds.
 */
public final class SlideMessage {
    private static final long SHOW_MILLIS = 2000L;

    private SlideMessage() {
    }

    public static void show(Activity activity, final ViewGroup container, String message, int iconRes) {
        // Nothing is added to a finishing activity, and a null activity or container ends the call
        // quietly.
        if (activity == null || container == null || activity.isFinishing()) {
            return;
        }
        final TextView view = new TextView(activity);
        view.setId(R.id.slide_message);
        view.setText(message);
        view.setTextColor(activity.getResources().getColor(R.color.white));
        view.setBackgroundResource(R.color.colorPrimary);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setCompoundDrawablePadding(padding / 2);
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
        // Added before the animation starts, so the view is inside the container while it slides.
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setVisibility(View.VISIBLE);
        // Starts four paddings above its resting place, e.g. 64 dp at 16 dp padding, then slides
        // down in 250 ms.
        view.setTranslationY(-padding * 4);
        view.animate().translationY(0).setDuration(250).start();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Slides up by its own measured height and then removes only this view; every call
                // adds a separate view.
                view.animate().translationY(-view.getHeight()).setDuration(250).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(view);
                    }
                }).start();
            }
        }, SHOW_MILLIS);
    }
}
