/*
 * Record of one workout: identifiers, end time, exercise and rest durations, plan position fields,
 * calories and a state. It converts to and from a JSONObject with matching keys. The start time is
 * not stored but derived as the end time minus exercise time plus rest time. parseJson fills
 * fields in a fixed order and toJson writes the same keys, except that intensity and the startTime
 * field take no part in either.
 */
package app.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Workout extends BaseRecord {

    private long date;

    /**
     * Stays -1 until an id is set through setId, the id-taking constructor or parseJson; the
     * constructor without an id leaves it at -1.
     */
    private int id = -1;
    private int uid;
    private long endTime;
    private long startTime;
    private int category;
    private int level;
    private int day;
    private double intensity;
    private int currentExercise;
    private int totalExercise;
    private double calories;
    private int totalExerciseCount;
    private long exerciseTime;
    private long restTime;
    /**
     * Defaults to 0, and it is the only field parseJson treats as optional.
     */
    private int state;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * The context is not used; this returns the stored calories unchanged.
     */
    public double getCaloriesForDisplay(Context ctx) {
        return getCalories();
    }

    public double getCalories() {
        return calories;
    }

    public int getCategory() {
        return category;
    }

    public int getCurrentExercise() {
        return currentExercise;
    }

    public long getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    /**
     * Example: an exerciseTime of 30000 and a restTime of 10000 give 40000.
     */
    public long getTotalTime() {
        return exerciseTime + restTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getExerciseTime() {
        return exerciseTime;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public double getIntensity() {
        return intensity;
    }

    public long getRestTime() {
        return restTime;
    }

    public long getStartTime() {
        // Derived rather than read from the startTime field: an endTime of 100000 with an
        // exerciseTime of 30000 and a restTime of 10000 gives 60000.
        return endTime - getTotalTime();
    }

    public int getTotalExercise() {
        return totalExercise;
    }

    public int getTotalExerciseCount() {
        return totalExerciseCount;
    }

    /**
     * A null argument changes nothing. Keys are read in this order with throwing getters, so a
     * missing or mistyped key stops the parse there: earlier fields keep their new values and
     * later ones keep what they had. Only state uses optInt, which defaults it to 0.
     */
    public void parseJson(JSONObject json) {
        if (json != null) {
            try {
                this.id = json.getInt("_id");
                this.uid = json.getInt("uid");
                this.date = json.getLong("date");
                this.exerciseTime = json.getLong("exerciseTime");
                this.restTime = json.getLong("restTime");
                this.category = json.getInt("category");
                this.level = json.getInt("level");
                this.day = json.getInt("day");
                this.endTime = json.getLong("endTime");
                this.currentExercise = json.getInt("currExercise");
                this.totalExercise = json.getInt("totalExercise");
                this.totalExerciseCount = json.getInt("totalExerciseCount");
                this.calories = json.getDouble("calories");
                this.state = json.optInt("state", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "TdWorkout{" +
                "date=" + date +
                ", category=" + category +
                ", level=" + level +
                ", day=" + day +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", currentExercise=" + currentExercise +
                ", totalExercise=" + totalExercise +
                '}';
    }

    /**
     * Leaves id at -1 and uid at 0, and state starts at 0.
     */
    public Workout(long date, long endTime, long exerciseTime, long restTime, int category, int level, int day, int currentExercise, int totalExercise,
                   int totalExerciseCount, double calories, double intensity) {
        this.setDate(date);
        this.endTime = endTime;
        this.category = category;
        this.level = level;
        this.day = day;
        this.currentExercise = currentExercise;
        this.totalExercise = totalExercise;
        this.totalExerciseCount = totalExerciseCount;
        this.calories = calories;
        this.exerciseTime = exerciseTime;
        this.restTime = restTime;
        this.intensity = intensity;
    }

    /**
     * Full form that also sets id and uid.
     */
    public Workout(int id, int uid, long date, long endTime, long exerciseTime, long restTime, int category, int level, int day, int currentExercise, int totalExercise,
                   int totalExerciseCount, double calories, double intensity) {
        this.id = id;
        this.uid = uid;
        this.endTime = endTime;
        this.setDate(date);
        this.category = category;
        this.level = level;
        this.day = day;
        this.currentExercise = currentExercise;
        this.totalExercise = totalExercise;
        this.totalExerciseCount = totalExerciseCount;
        this.calories = calories;
        this.exerciseTime = exerciseTime;
        this.restTime = restTime;

        this.intensity = intensity;
    }

    public Workout() {
        super();
    }

    /**
     * @return 类的字段转化为json
     */
    public JSONObject toJson() {
        // Writes the same fourteen keys that parseJson reads, so parseJson on this output restores
        // those fields. put throws only for non-finite doubles, so a NaN or infinite calories
        // value lands in the catch and leaves state unwritten.
        JSONObject jsonTdWorkout = new JSONObject();
        try {
            jsonTdWorkout.put("_id", this.id);
            jsonTdWorkout.put("uid", this.uid);
            jsonTdWorkout.put("date", this.date);
            jsonTdWorkout.put("exerciseTime", this.exerciseTime);
            jsonTdWorkout.put("restTime", this.restTime);
            jsonTdWorkout.put("category", this.category);
            jsonTdWorkout.put("level", this.level);
            jsonTdWorkout.put("day", this.day);
            jsonTdWorkout.put("endTime", this.endTime);
            jsonTdWorkout.put("currExercise", this.currentExercise);
            jsonTdWorkout.put("totalExercise", this.totalExercise);
            jsonTdWorkout.put("totalExerciseCount", this.totalExerciseCount);
            jsonTdWorkout.put("calories", this.calories);
            jsonTdWorkout.put("state", this.state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonTdWorkout;
    }
}
