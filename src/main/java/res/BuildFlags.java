package res;

/**
 * Switches of the workout pages (res./ke./workoutlib. BuildFlags). debug and debugMode follow the app's debug flag.
 */
public final class BuildFlags {
    /**
     * Copied when this class loads; a later change to the app flag is not followed.
     */
    public static boolean debug = flags.BuildFlags.debug;
    public static boolean debugMode = flags.BuildFlags.debug;
    public static boolean keepScreenOn = false;
    public static boolean SHOW_INFO = true;
    public static boolean cyclicMessages = true;
    public static boolean showSoundButton = true;
}
