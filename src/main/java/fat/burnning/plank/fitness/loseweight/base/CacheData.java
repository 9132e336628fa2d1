/*
 * Restores three cached workout records (round, exercise and pause) from JSON strings in
 * preferences, and wraps each in its data class. getInstance keeps one shared copy on
 * MainApplication.cacheData and builds it on first use, so every caller reads and writes the same
 * objects.
 */
package fat.burnning.plank.fitness.loseweight.base;

import app.data.ExerciseRecord;
import app.data.Pause;
import app.data.WorkoutSession;

import android.content.Context;

import app.core.MainApplication;

import java.util.HashMap;

import org.json.JSONObject;

import app.promo.PrefsStore;

public class CacheData {
    public  WorkoutSession roundCache;
    public  ExerciseRecord exerciseCache;
    public  Pause pauseCache;

    /**
     * Map of named flags exposed for callers; this class only creates it empty.
     */
    public HashMap<String , Boolean> cacheFlags = new HashMap<>();
    public CacheData(Context context){
        JSONObject jsonObjectRound = null;
        JSONObject jsonObjectExercise = null;
        JSONObject jsonObjectPause = null;
        // The three parses run in order inside one try. If one fails, that object and any after it
        // stay null, and the record constructors below then receive null.
        try {
             jsonObjectRound = new JSONObject(PrefsStore.getThirtyDayFitString(context, "cache_round", ""));
             jsonObjectExercise = new JSONObject(PrefsStore.getThirtyDayFitString(context, "cache_exercise", ""));
             jsonObjectPause = new JSONObject(PrefsStore.getThirtyDayFitString(context, "cache_pause", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        roundCache = new WorkoutSession(jsonObjectRound);
        exerciseCache = new ExerciseRecord(jsonObjectExercise);
        pauseCache = new Pause(jsonObjectPause);
    }
    /**
     * Only the first call reads preferences. Later calls return the stored instance whatever
     * context they pass.
     */
    public static CacheData getInstance(Context context) {
        if (MainApplication.cacheData == null) {
           MainApplication.cacheData = new CacheData(context);
        }
        return MainApplication.cacheData;
    }

}
