/*
 * Describes one segment of an animated property: a start value and an end value, the frames where
 * they sit, and an optional interpolator between them. Frames are converted into progress
 * fractions of the composition's length. containsProgress tests a fraction against the half-open
 * range that those fractions give. The value and progress getters cache their first result in
 * fields that start at sentinel values, so a keyframe should be filled in before any getter reads
 * it.
 */
package animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

/**
 * Start and end values of an animated property, with the frames and the interpolator
 * used between them.
 */
public class Keyframe<T> {
    private final LottieComposition composition;
    public final T startValue;
    public T endValue;
    public final Interpolator interpolator;
    public final float startFrame;
    public Float endFrame;

    // Sentinel values mark caches that have not been filled yet
    private float cachedStartValueFloat = -3.9876458E06F;
    private float cachedEndValueFloat = -3.9876458E06F;
    private int cachedStartValueInt = 784923401;
    private int cachedEndValueInt = 784923401;
    private float cachedStartProgress = Float.MIN_VALUE;
    private float cachedEndProgress = Float.MIN_VALUE;

    public PointF pathStartPoint = null;
    public PointF pathEndPoint = null;

    /**
     * Keyframe with one fixed value. With no composition its progress range is always 0 to 1, and
     * the end value equals the start value.
     */
    public Keyframe(T startValue) {
        this.composition = null;
        this.startValue = startValue;
        this.endValue = startValue;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public Keyframe(LottieComposition composition, T startValue, T endValue,
                    Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Whether this keyframe contains the given progress value.
     */
    public boolean containsProgress(float point) {
        // The range is half-open: a point equal to the end progress belongs to the next keyframe,
        // not to this one.
        return point >= getStartProgress() && point < getEndProgress();
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        } else if (cachedEndProgress == Float.MIN_VALUE) {
            // A null end frame makes the keyframe run to the end, at progress 1.
            if (endFrame == null) {
                cachedEndProgress = 1f;
            } else {
                float keyframeStart = getStartProgress();
                // Adds the span length, as a fraction of the whole, to the start. For a
                // composition starting at frame 0 and lasting 60 frames, frames 15 to 30 give 0.25
                // + 0.25 = 0.5.
                float keyframeEnd = (endFrame - startFrame) / composition.getDurationFrames();
                cachedEndProgress = keyframeStart + keyframeEnd;
            }
        }
        return cachedEndProgress;
    }

    public float getEndValueFloat() {
        if (cachedEndValueFloat == -3.9876458E06F) {
            // Unboxes once. A null or non-Float end value throws here.
            cachedEndValueFloat = ((Float) endValue);
        }
        return cachedEndValueFloat;
    }

    public int getEndValueInt() {
        if (cachedEndValueInt == 784923401) {
            cachedEndValueInt = ((Integer) endValue);
        }
        return cachedEndValueInt;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        } else if (cachedStartProgress == Float.MIN_VALUE) {
            // Offsets by the composition's own start frame, so a keyframe at the composition's
            // first frame starts at progress 0.
            cachedStartProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return cachedStartProgress;
    }

    public float getStartValueFloat() {
        if (cachedStartValueFloat == -3.9876458E06F) {
            cachedStartValueFloat = ((Float) startValue);
        }
        return cachedStartValueFloat;
    }

    public int getStartValueInt() {
        if (cachedStartValueInt == 784923401) {
            cachedStartValueInt = ((Integer) startValue);
        }
        return cachedStartValueInt;
    }

    /**
     * Whether this keyframe has no interpolator.
     */
    public boolean hasNoInterpolator() {
        return interpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
    }
}
