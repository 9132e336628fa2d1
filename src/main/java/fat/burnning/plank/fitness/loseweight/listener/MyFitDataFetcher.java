/*
 * Supplies this app's finished workouts to the Google Fit sync layer. getWorkouts converts each
 * workout from TrainingManager into a GoogleFitWorkout with its id, start and end times, display
 * calories and a plan title built from level and day. hasData always reports true, and getAccount
 * always returns null.
 */
package fat.burnning.plank.fitness.loseweight.listener;

import app.data.Workout;

import android.content.Context;

import com.google.android.gms.fitness.FitnessOptions;

import java.util.ArrayList;
import java.util.List;

import app.googlefit.FitDataSource;
import app.googlefit.GoogleFitWorkout;

import app.workout3.WorkoutPlanUtils;

import app.ids.TrainingManager;

public class MyFitDataFetcher implements FitDataSource {

    private Context context;

    public MyFitDataFetcher(Context context) {
        this.context = context;
    }

    @Override
    public List<GoogleFitWorkout> getWorkouts() {
        TrainingManager trainingManager = TrainingManager.getInstance(context);
        // Passing true selects the exercise set that TrainingManager returns for that flag; the
        // result is copied item by item below.
        List<Workout> workouts = trainingManager.getExercises(true);
        List<GoogleFitWorkout> fitWorkouts = new ArrayList<>();
        // One output per input, in the same order, so an empty workout list gives an empty result.
        for (Workout workout : workouts) {
            GoogleFitWorkout fitWorkout = new GoogleFitWorkout();
            fitWorkout.setId(workout.getId());
            fitWorkout.setStartTime(workout.getStartTime());
            fitWorkout.setEndTime(workout.getEndTime());
            fitWorkout.setCalories(workout.getCaloriesForDisplay(context));
            // The Fit activity name comes from the plan title for the workout's level and day, not
            // from any per-workout name.
            fitWorkout.setFitName(WorkoutPlanUtils.getPlanTitle(context,workout.getLevel(), workout.getDay()));
            fitWorkouts.add(fitWorkout);
        }
        return fitWorkouts;
    }

    @Override
    public boolean hasData() {
        return true;
    }

    @Override
    public FitnessOptions getAccount() {
        return null;
    }
}
