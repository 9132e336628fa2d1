package app.download;

import callbacks.ErrorReporter;

/**
 * Configuration for the workout downloader.
 */
public final class DownloaderConfig {
    /**
     * Only holder of the settings; the values live in static fields shared by the whole process.
     */
    public static final DownloaderConfig INSTANCE = new DownloaderConfig();
    
    private DownloaderConfig() {
        // No-op
    }
    
    private static String baseUrl = "https://resource.example/tts";
    /**
     * Starts false; getEnabled only reports this flag.
     */
    private static boolean enabled = false;
    private static boolean debugLogging = false;
    /**
     * Null by default, so the reporting calls in DownloadLog do nothing until a reporter is set.
     */
    private static ErrorReporter errorReporter = null;
    
    /**
     * Get the base URL for downloads.
     */
    public final String getBaseUrl() {
        // Unlike the other getters this is an instance method, reached through INSTANCE.
        return baseUrl;
    }
    
    public static final boolean getEnabled() {
        return enabled;
    }
    
    /**
     * Whether debug logging is enabled.
     */
    public static final boolean getDebugLogging() {
        return debugLogging;
    }
    
    public static final void setDebugLogging(boolean value) {
        debugLogging = value;
    }
    
    /**
     * Optional error reporter; may be null.
     */
    public static final ErrorReporter getErrorReporter() {
        return errorReporter;
    }
    
    public static final void setErrorReporter(ErrorReporter reporter) {
        errorReporter = reporter;
    }
}
