/*
 * Holds one workout: an id, start and end times, calories, a name and a type. toString reads both
 * times as epoch milliseconds and prints them as formatted dates. equals and hashCode both cover
 * all six fields, so two workouts that are equal also produce the same hash.
 */
package app.googlefit;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;

import language.LanguageList;

public final class GoogleFitWorkout {
    /**
     * The no-argument constructor leaves this at -1, not 0.
     */
    private long id;
    private long startTime;
    private long endTime;
    private double calories;

    @Nullable
    private String fitName;

    @Nullable
    private String fitType;


    @Nullable
    public final String getFitName() {
        return this.fitName;
    }

    public final void setFitName(@Nullable String fitName) {
        this.fitName = fitName;
    }

    @Nullable
    public final String getFitType() {
        return this.fitType;
    }

    public final double getCalories() {
        return calories;
    }

    public final void setCalories(double calories) {
        this.calories = calories;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public GoogleFitWorkout(long id, long startTime, long endTime, double calories, @Nullable String fitName, @Nullable String fitType) {
        super();

        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.calories = calories;
        this.fitName = fitName;
        this.fitType = fitType;
    }

    /**
     * Each mask bit replaces one argument with its default: 1 id to -1, 2 start to 0, 4 end to 0,
     * 8 calories to 0.0, 16 name to null, 32 type to null. For example, mask 1 resets only the id,
     * and mask 63 resets every field.
     */
    public GoogleFitWorkout(long id, long startTime, long endTime, double calories, String fitName, String fitType, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? -1L : id,
                (mask & 2) != 0 ? 0L : startTime,
                (mask & 4) != 0 ? 0L : endTime,
                (mask & 8) != 0 ? 0.0D : calories,
                (mask & 16) != 0 ? null : fitName,
                (mask & 32) != 0 ? null : fitType);
    }

    public GoogleFitWorkout() {
        // Mask 63 sets every bit, so the zero arguments passed here are all replaced by the
        // defaults, giving id -1.
        this(0L, 0L, 0L, 0.0D, (String)null, (String)null, 63, (kotlin.jvm.internal.DefaultConstructorMarker)null);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof GoogleFitWorkout) {
                GoogleFitWorkout workout = (GoogleFitWorkout)other;
                // Calories are compared with Double.compare, so NaN equals NaN and 0.0 differs
                // from -0.0; this matches the doubleToLongBits step in hashCode.
                if (this.id == workout.id && this.startTime == workout.startTime && this.endTime == workout.endTime && Double.compare(this.calories, workout.calories) == 0 && kotlin.jvm.internal.Intrinsics.areEqual(this.fitName, workout.fitName) && kotlin.jvm.internal.Intrinsics.areEqual(this.fitType, workout.fitType)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a new formatter on each call, using the locale from LanguageList and the default time
     * zone.
     */
    private final String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LanguageList.getLocale());
        Date date = new Date();
        date.setTime(time);
        String formatted = sdf.format(date);
        return formatted;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XOR-ing its high and low 32 bits, and the fields are
        // combined with multiplier 31; null strings add 0. For example, id 1 alone contributes 1
        // before the later multiplications.
        long value = this.id;
        int result = (int)(value ^ value >>> 32);

        value = this.startTime;
        result = result * 31 + (int)(value ^ value >>> 32);

        value = this.endTime;
        result = result * 31 + (int)(value ^ value >>> 32);

        value = Double.doubleToLongBits(this.calories);
        result = result * 31 + (int)(value ^ value >>> 32);

        String text = this.fitName;
        result = result * 31 + (text != null ? text.hashCode() : 0);

        text = this.fitType;
        result = result * 31 + (text != null ? text.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "GoogleFitWorkout(id=" + this.id + ", startTime=" + this.formatTime(this.startTime) + ", endTime=" + this.formatTime(this.endTime) + ", calories=" + this.calories + ", fitName=" + this.fitName + ", fitType=" + this.fitType + ")";
    }
}
