package flags;

/**
 * Process-wide debug flag; MainApplication turns it on when the debug switch is on.
 */
public class BuildFlags {
    /**
     * Off by default; stays off until something sets it at runtime.
     */
    public static boolean debug = false;
}
