package exercise;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

/**
 * Reads a downloaded workout's exercise list: the file "<dir>/<locale>", in the same JSON form as
 * the bundled one. Returns null when it is missing or unreadable.
 */
public final class LegacyExerciseLoader {

    private LegacyExerciseLoader() {
    }

    public static Map<Integer, Exercise> load(Context context, String dir, String locale) {
        File file = new File(dir, locale);
        if (!file.exists()) {
            return null;
        }
        try {
            return ExerciseLoader.parse(ExerciseLoader.readStream(new FileInputStream(file)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
