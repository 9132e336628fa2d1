/*
 * Process-wide entry point that hands workout and exercise requests to two caches, each created on
 * first use, and wraps what they return in result objects. Both methods are synchronized, so cache
 * creation and lookup happen for one call at a time. Both pass the application context to the
 * caches instead of the caller's context.
 */
package workout2;

import android.content.Context;

import app.cache.FlagCache;
import app.cache.TimedCache;
import result.ExerciseResult;
import result.WorkoutResult;

public class WorkoutManager {
    private static WorkoutManager instance;

    private WorkoutManager() {
    }

    private TimedCache workoutCache;
    private FlagCache exerciseCache;


    public static WorkoutManager getInstance(){
        if (instance == null) {
            instance = new WorkoutManager();
        }
        return instance;
    }


    public synchronized WorkoutResult loadWorkout(Context context, long workoutId, int version, boolean autoUpdate, boolean needGif) {
        if (workoutCache == null) {
            workoutCache = new TimedCache(5);
        }
        Context applicationContext = context.getApplicationContext();
        WorkoutDownloader downloader = workoutCache.load(applicationContext, workoutId, version, autoUpdate, needGif);
        return new WorkoutResult(downloader);
    }

    public synchronized ExerciseResult loadExercises(Context context, boolean isManShow, String language) {
        if (exerciseCache == null) {
            exerciseCache = new FlagCache(5);
        }
        Context appCtx = context.getApplicationContext();
        AllExercisesLoader loader = exerciseCache.load(appCtx, isManShow, language);
        return new ExerciseResult(loader);
    }
}
