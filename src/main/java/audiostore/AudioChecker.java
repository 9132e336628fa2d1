package audiostore;

import android.content.Context;

import java.util.List;

import app.audio.TtsSpeaker;
import app.audio2.AudioFileStore;
import app.download.DownloadChecker;

/**
 * Tells whether the voice audio for texts is already on disk.
 */
public final class AudioChecker {
    private AudioChecker() {
    }

    /**
     * Asks DownloadChecker about the file AudioFileStore gives for this text and voice.
     */
    public static boolean hasAudio(Context context, String text, boolean isMan) {
        return DownloadChecker.isDownloaded(AudioFileStore.helper.getAudioFile(context, text, isMan));
    }

    /**
     * Stops at the first text without audio; with both lists empty the answer is true.
     */
    public static boolean hasAllAudio(Context context, List<String> names, List<String> tips, boolean isMan) {
        for (String name : names) {
            if (!hasAudio(context, name, isMan)) {
                return false;
            }
        }
        for (String tip : tips) {
            if (!hasAudio(context, tip, isMan)) {
                return false;
            }
        }
        return true;
    }

    // Bit 8 of mask means isMan was left out; it then follows TtsSpeaker's voice setting.
    public static boolean hasAllAudio$default(Context context, List<String> names, List<String> tips, boolean isMan, int mask, Object marker) {
        // Any other bits of mask are ignored; marker is never read.
        if ((mask & 8) != 0) {
            isMan = TtsSpeaker.INSTANCE.getCacheEnabled();
        }
        return hasAllAudio(context, names, tips, isMan);
    }
}
