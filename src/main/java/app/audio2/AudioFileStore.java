/*
 * Builds every local and remote path for downloaded voice audio, creating missing directories
 * along the way. Local files sit under the app's files directory in audio_data, then in a voice
 * folder ("data" for man, "woman_data" for woman), then in a folder named by the language tag from
 * TtsConfig. Clip files inside are named by the MD5 hex of their clip name. Each getter builds on
 * the ones above it, so changing a folder name moves every derived path.
 */
package app.audio2;

import android.content.Context;

import app.audio.TtsConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class AudioFileStore {
    public static final PathHelper helper = new PathHelper((DefaultConstructorMarker) null);
    private static String dataDirName = "data";
    private static String womanDataDirName = "woman_data";

    public static final String getDataDirName() {
        return dataDirName;
    }

    public static final String getWomanDataDirName() {
        return womanDataDirName;
    }

    public static final class PathHelper {
        /**
         * Creates the directory and its parents if missing, then returns the absolute path. The
         * mkdirs result is not checked, so the path is returned even when creation failed.
         */
        private final String ensureDirectory(String path) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }

            String absolutePath = file.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "file.absolutePath");
            return absolutePath;
        }

        /**
         * The two branches differ only in the voice folder name; e.g. files directory /f gives
         * /f/audio_data/data for man and /f/audio_data/woman_data for woman.
         */
        public final String getBaseDir(Context context, boolean isMan) {
            Intrinsics.checkNotNullParameter(context, "context");
            StringBuilder builder;
            String dirName;
            if (isMan) {
                builder = new StringBuilder();
                builder.append(getAudioDataDir(context));
                builder.append(File.separator);
                dirName = getManDirName();
            } else {
                builder = new StringBuilder();
                builder.append(getAudioDataDir(context));
                builder.append(File.separator);
                dirName = getWomanDirName();
            }

            return ensureDirectory(builder.append(dirName).toString());
        }

        public final String getAudioDataDir(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            File filesDir = context.getFilesDir();
            String separator = File.separator;
            return this.ensureDirectory(filesDir + separator + "audio_data");
        }

        /**
         * Builds a relative remote key, not a local path; with package "p", tag "en" and fileName
         * "base", the man voice yields "p/man/en/base.zip" and the woman voice yields
         * "p/woman/en/base.zip".
         */
        public final String buildRemoteZipPath(Context context, String fileName, boolean isMan) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            StringBuilder builder;
            String languageTag;
            if (isMan) {
                builder = new StringBuilder();
                builder.append(context.getPackageName()).append("/man/");
                languageTag = TtsConfig.INSTANCE.getLanguageTag();
                builder.append(languageTag + '/').append(fileName).append(".zip");
            } else {
                builder = new StringBuilder();
                builder.append(context.getPackageName()).append("/woman/");
                languageTag = TtsConfig.INSTANCE.getLanguageTag();
                builder.append(languageTag + '/').append(fileName).append(".zip");
            }

            return builder.toString();
        }

        /**
         * Returns the language tag plus the 32-character MD5 hex of fileName, e.g. "en/<md5>",
         * with no base directory.
         */
        public final String getHashedDirPath(String fileName) {
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            return TtsConfig.INSTANCE.getLanguageTag() + "/" + Md5Util.md5Hex(fileName);
        }

        /**
         * A clip name maps to <version dir>/<MD5 hex of name>, so writers and readers must pass
         * the exact same name. The parent directory is created here, so even a plain lookup leaves
         * directories behind.
         */
        public final File getAudioFile(Context context, String name, boolean isMan) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(name, "name");
            File file = new File(getVersionDir(context, isMan) + "/" + Md5Util.md5Hex(name));
            file.getParentFile().mkdirs();
            return file;
        }

        /**
         * The version directory is the voice base directory plus the current language tag.
         * Switching languages therefore points every clip, zip and log path at a separate folder.
         */
        public final File getVersionDir(Context context, boolean isMan) {
            Intrinsics.checkNotNullParameter(context, "context");
            StringBuilder builder = new StringBuilder();
            String baseDir = this.getBaseDir(context, isMan);
            File dir = new File(builder.append(baseDir + "/").append(TtsConfig.INSTANCE.getLanguageTag()).toString());
            dir.mkdirs();
            return dir;
        }

        /**
         * Unlike clip names, zip names are used as given with ".zip" appended; they are not
         * hashed.
         */
        public final File getZipFile(Context context, String name, boolean isMan) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(name, "name");
            File file = (new File(getVersionDir(context, isMan) + "/" + name + ".zip"));
            file.getParentFile().mkdirs();
            return file;
        }

        /**
         * The log always lives in the man voice's version directory, whichever voice is in use.
         */
        public final File getAudioLogFile(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            File file = (new File(this.getVersionDir(context, true) + "/audio_log.txt"));
            file.getParentFile().mkdirs();
            return file;
        }

        public final String getManDirName() {
            return AudioFileStore.getDataDirName();
        }

        /**
         * The cache sits beside the voice folders in audio_data/play_cache and is not split by
         * voice or language; ".mp3" is appended to the name.
         */
        public final File getPlayCacheFile(Context context, String name) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(name, "name");
            String dir = this.ensureDirectory(this.getAudioDataDir(context) + File.separator + "play_cache");
            StringBuilder nameBuilder = new StringBuilder();
            String path = nameBuilder.append(name).append(".mp3").toString();
            File file = (new File(dir, path));
            file.getParentFile().mkdirs();
            return file;
        }

        public final String getWomanDirName() {
            return AudioFileStore.getWomanDataDirName();
        }

        private PathHelper() {
        }

        /**
         * Delegates to the private constructor; the static helper field is built through this
         * constructor.
         */
        public PathHelper(DefaultConstructorMarker marker) {
            this();
        }
    }
}
