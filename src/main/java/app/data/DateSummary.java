/*
 * Aggregate for one time bucket of workouts. It holds a start and an end bound, a label formatted
 * from the start date, totals for calories, duration and count, and the workouts added to it. The
 * totals are set through setters and are not computed from the workout list.
 */
package app.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.promo.LocaleDateFormats;

public class DateSummary extends BaseRecord {

    private long startTime; // 开始时间点
    private long endTime; // 结束时间点
    private String label;
    private double calories;
    private long duration = 0; // 该单位内总的锻炼时长
    private int count = 0; //该单位的锻炼次数

    //相应的workout
    private List<Workout> workouts = new ArrayList<>();

    public void addWorkout(Workout workout) {
        // Null workouts are dropped, and adding a workout does not change the stored totals.
        if (workout == null) return;
        workouts.add(workout);
    }


    public boolean containsTime(long curTime) {
        // Both bounds are inclusive: with start 1000 and end 2000, the times 1000 and 2000 are
        // contained and 2001 is not.
        if (curTime >= startTime && curTime <= endTime) {
            return true;
        } else {
            return false;
        }
    }


    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getLabel() {
        return label;
    }

    public double getCalories() {
        return calories;
    }

    public long getDuration() {
        return duration;
    }

    public int getCount() {
        return count;
    }

    public List<Workout> getWorkouts() {
        // Returns the stored list itself, so changes a caller makes to it affect this summary.
        return workouts;
    }


    public void setCount(int count) {
        this.count = count;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }


    public DateSummary() {

    }


    public DateSummary(Context ctx, long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        // The label uses the context's current configuration locale and is fixed at construction.
        String label = LocaleDateFormats.getDateFormat(ctx, ctx.getResources().getConfiguration().locale).format(new Date(startTime));
        this.label = label;
    }


}
