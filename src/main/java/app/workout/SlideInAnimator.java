/*
 * Builds an entrance animation for a view. A linear fade in over 700 ms is followed by a fade out
 * over 300 ms, and together with that a one-second slide moves translationY from half the height
 * minus graphic to height. For example, height 800 and graphic 100 slide from 300 to 800.
 */
package app.workout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class SlideInAnimator {

    public static AnimatorSet createEntranceAnimator(View main, float height, float graphic) {
        ObjectAnimator fade_in = ObjectAnimator.ofFloat(main, "alpha", 0, 1).setDuration(700);
        ObjectAnimator fade_out = ObjectAnimator.ofFloat(main, "alpha", 1, 0).setDuration(300);
        AnimatorSet fade_seq_anim = new AnimatorSet();
        fade_seq_anim.playSequentially(fade_in, fade_out);
        fade_seq_anim.setInterpolator(new LinearInterpolator());

        // Cubic Bezier easing with control points (0.07, 0.9) and (0.8, 0.3); it applies only to
        // the slide, while the fades keep the linear interpolator.
        Interpolator temp = androidx.core.view.animation.PathInterpolatorCompat.create(0.07f, 0.9f, 0.8f, 0.3f);
        ObjectAnimator slide_anim =
                ObjectAnimator.ofFloat(main, "translationY",
                        height / 2f - graphic,
                        height)
                        .setDuration(1000);
        slide_anim.setInterpolator(temp);

        AnimatorSet entrance = new AnimatorSet();
        entrance.playTogether(fade_seq_anim, slide_anim);
        return entrance;
    }
}
