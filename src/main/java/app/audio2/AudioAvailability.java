/*
 * Decides whether downloaded voice audio is ready to play for one voice, chosen by the isMan flag.
 * A whole set counts as ready only when the per-language base-zip flag in AudioVerifyPrefs is set
 * and every requested clip file exists and is non-empty. A single clip is checked by its file
 * alone, and file locations come from AudioFileStore.helper.
 */
package app.audio2;

import android.content.Context;

import java.io.File;
import java.util.List;

public final class AudioAvailability {
    public static final AudioAvailability instance = new AudioAvailability();

    private AudioAvailability() {
    }

    /**
     * Returns false at the first failing check, so with both lists empty the result depends only
     * on the base-zip flag. Resolving each path also creates the clip directory as a side effect.
     */
    public static final boolean areAllAvailable(Context context, List<String> names, List<String> tips, boolean isMan) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(names, "names");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tips, "tips");
        if (!AudioVerifyPrefs.isBaseZipOk(context, isMan)) {
            return false;
        }

        for (String name : names) {
            File file = AudioFileStore.helper.getAudioFile(context, name, isMan);
            if (!file.exists() || file.length() == 0L) {
                return false;
            }
        }

        for (String name : tips) {
            File file = AudioFileStore.helper.getAudioFile(context, name, isMan);
            if (!file.exists() || file.length() == 0L) {
                return false;
            }
        }

        return true;
    }

    public static boolean areAllAvailableWithDefaults(Context context, List names, List tips, boolean isMan, int mask, Object marker) {
        // Bit 8 of mask forces the man voice and overrides the passed flag; e.g. mask 8 with isMan
        // false still checks the man files.
        if ((mask & 8) != 0) {
            isMan = true;
        }

        return areAllAvailable(context, names, tips, isMan);
    }

    public static final boolean isAvailable(Context context, String name, boolean isMan) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        File file = AudioFileStore.helper.getAudioFile(context, name, isMan);
        return file.exists() && file.length() != 0L;
    }
}
