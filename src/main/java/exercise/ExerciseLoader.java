/*
 * Turns a language key into a map from exercise id to Exercise, and caches the first non-empty
 * result for each key. loadExercises resolves an empty key through getLocaleTag, then checks the
 * cache. If the map is not cached, it builds the asset path from WorkoutManager's resource path,
 * or "workout/language" when no info is set. It then reads the asset through readAsset and
 * readStream and parses it into a map. All cache access goes through synchronized methods on
 * INSTANCE, and clear makes the next call read the assets again.
 */
package exercise;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import workout.WorkoutManager;

/**
 * Reads the bundled exercise list of one language (asset "<resourcePath>/<language>/exercise", a
 * JSON array of Exercise) and keeps it per language. A language without a folder falls back to
 * "en".
 */
public final class ExerciseLoader {
    public static final ExerciseLoader INSTANCE = new ExerciseLoader();
    public static final String FILE_NAME = "exercise";

    /**
     * Keyed by the requested language, not by the folder actually read, so an English fallback is
     * cached under the requested key.
     */
    private final Map<String, Map<Integer, Exercise>> cache = new HashMap<>();

    private ExerciseLoader() {
    }

    public synchronized Map<Integer, Exercise> loadExercises(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            language = getLocaleTag(context);
        }
        Map<Integer, Exercise> map = cache.get(language);
        if (map != null) {
            return map;
        }
        String root = WorkoutManager.getInstance().getInfo() != null
                ? WorkoutManager.getInstance().getInfo().getResourcePath() : "workout/language";
        String json = readAsset(context, root + "/" + language + "/" + FILE_NAME);
        if (TextUtils.isEmpty(json) && !"en".equals(language)) {
            json = readAsset(context, root + "/en/" + FILE_NAME);
        }
        if (TextUtils.isEmpty(json)) {
            // Nothing is cached in this case, so every later call for this language tries the
            // assets again.
            return null;
        }
        map = parse(json);
        cache.put(language, map);
        return map;
    }

    /**
     * The device language, with the region for the two Chinese scripts and Brazilian Portuguese
     * (zh_CN, zh_TW, pt_BR), else the bare language code.
     */
    public String getLocaleTag(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (("zh".equals(language) && ("CN".equals(country) || "TW".equals(country)))
                || ("pt".equals(language) && "BR".equals(country))) {
            return language + "_" + country;
        }
        // Other regions drop to the bare language: zh_HK returns "zh", pt_PT returns "pt". An
        // empty language gives "en".
        return TextUtils.isEmpty(language) ? "en" : language;
    }

    public synchronized void clear() {
        cache.clear();
    }

    static Map<Integer, Exercise> parse(String json) {
        List<Exercise> list = new Gson().fromJson(json, new TypeToken<List<Exercise>>() {}.getType());
        // LinkedHashMap keeps the JSON order. A repeated id keeps its first position but holds the
        // last object with that id, and null entries are skipped.
        Map<Integer, Exercise> map = new LinkedHashMap<>();
        if (list != null) {
            for (Exercise exercise : list) {
                if (exercise != null) {
                    map.put(exercise.id, exercise);
                }
            }
        }
        return map;
    }

    static String readStream(InputStream in) throws IOException {
        // The stream is closed in finally, even when reading fails, and all bytes are decoded as
        // UTF-8 at once.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static String readAsset(Context context, String path) {
        try {
            return readStream(context.getAssets().open(path));
        } catch (IOException e) {
            // A missing asset becomes "", which loadExercises treats as no data.
            return "";
        }
    }
}
