package app.googlefit;

import java.util.List;

/**
 * Gives access to the account options, workout list and a data flag.
 */
public interface FitDataSource {

    e8.d_2 getAccount();

    List<GoogleFitWorkout> getWorkouts();

    boolean hasData();
}
