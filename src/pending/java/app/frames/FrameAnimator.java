/*
 * ValueAnimator subclass holding an array of AnimationFrame values, empty by default; drawFrame
 * does nothing until the animator has started and at least one frame exists.
 */
package app.frames;

import android.animation.ValueAnimator;
import android.graphics.Canvas;

import animation.AnimationFrame;

public class FrameAnimator extends ValueAnimator {
    private AnimationFrame[] frames = new AnimationFrame[0];

    public void drawFrame(Canvas canvas) {
        if (!isStarted()) {
            return;
        }
        if (frames.length > 0) {
            AnimationFrame f = frames[0];
            float time = (float) getAnimatedValue();
            // always fails with a NullPointerException
            throw null;
        }
    }
}
