/*
 * Declares a source supplying Fitness options, a workout list and a has-data flag.
 */
package app.googlefit;

import com.google.android.gms.fitness.FitnessOptions;

import java.util.List;

public interface FitDataSource {

    FitnessOptions getAccount();

    List<GoogleFitWorkout> getWorkouts();

    boolean hasData();
}
