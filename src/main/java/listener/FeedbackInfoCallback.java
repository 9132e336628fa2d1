package listener;

/**
 * Receives the feedback address, the app name, log text to attach and the log folder to zip.
 */
public interface FeedbackInfoCallback {
    void onInfoReady(String feedbackEmail, String appName, String logContent, String logFilePlusPath);
}
