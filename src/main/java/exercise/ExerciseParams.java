package exercise;

import android.content.Context;

import com.cylalor.workouthelper.vo.DayVo;

import java.io.Serializable;
import java.util.ArrayList;

import fat.burnning.plank.fitness.loseweight.R;
import helper.WorkoutHelper;

/**
 * One library plan to open: its workout id (category), difficulty level, texts, day and cover.
 * (params.ExerciseParams and app.model.ExerciseParams are this class.)
 */
public class ExerciseParams implements Serializable {
    public int id;
    public int level;
    public String title;
    public String subtitle;
    public int dayPos;
    public int coverRes;

    public ExerciseParams(int id, int level, String title, String subtitle, int dayPos, int coverRes) {
        this.id = id;
        this.level = level;
        this.title = title;
        this.subtitle = subtitle;
        this.dayPos = dayPos;
        this.coverRes = coverRes;
    }

    /** The plan's day, or null when the workout has no such day. */
    public DayVo getDay(Context context) {
        ArrayList<DayVo> days = WorkoutHelper.getInstance().getDayList(context, id);
        return days != null && dayPos >= 0 && dayPos < days.size() ? days.get(dayPos) : null;
    }

    public String getTotalWorkoutsText(Context context) {
        DayVo day = getDay(context);
        return context.getString(R.string.h7_x_workouts, day == null ? 0 : day.exerciseNum);
    }

    public String getTotalTimesText(Context context) {
        DayVo day = getDay(context);
        return context.getString(R.string.h7_x_mins, day == null ? 0 : (day.exerciseTime + 59) / 60);
    }
}
