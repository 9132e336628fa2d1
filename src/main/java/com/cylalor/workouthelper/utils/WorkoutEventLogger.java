/*
 * Static helpers that report config update, download, unzip and load events through the settings
 * object WorkoutManager exposes. Every logEvent call is skipped when that settings object is null.
 * The download begin, error and success methods each send two events: a generic one, then one
 * named for a silent or manual start according to isFromSilence. Details join fields with
 * underscores, for example id 42, version 3 and error "timeout" give "42_3__timeout".
 */
package com.cylalor.workouthelper.utils;

import workout.WorkoutManager;

public class WorkoutEventLogger {
    /**
     * Begin and success send a fixed detail text; only the failure method passes a caller message.
     */
    public static void logUpdateConfigBegin() {
        if (WorkoutManager.getInstance().getSettings() != null)
            WorkoutManager.getInstance().getSettings().logEvent("workout_update_server_config_begin", "config from aws");
    }

    public static void logUpdateConfigSuccess() {
        if (WorkoutManager.getInstance().getSettings() != null)
            WorkoutManager.getInstance().getSettings().logEvent("workout_update_server_config_success", "config from aws");
    }

    public static void logUpdateConfigFailed(String msg) {
        if (WorkoutManager.getInstance().getSettings() != null)
            WorkoutManager.getInstance().getSettings().logEvent("workout_update_server_config_failed", msg);
    }

    /**
     * The detail is the id with a trailing underscore, for example 42 gives "42_".
     */
    public static void logDownloadBegin(long id, boolean isFromSilence) {
        if (WorkoutManager.getInstance().getSettings()!=null)
            WorkoutManager.getInstance().getSettings().logEvent("WorkoutDownload_begin", id + "_");


        String event;
        // Picks the name of the second event, which repeats the same detail as the generic one.
        if (isFromSilence) {
            event = "workoutdownload_begin_silent";
        } else {
            event = "workoutdownload_begin_manual";
        }


        // Each logEvent has its own null check, and getSettings is called again each time instead
        // of being kept in a local.
        if (WorkoutManager.getInstance().getSettings()!=null)
            WorkoutManager.getInstance().getSettings().logEvent(event, id + "_");
    }

    /**
     * Both the generic and the silent or manual event carry the detail id_version__errorCode.
     */
    public static void logDownloadError(long id, int version, String errorCode, boolean isFromSilence) {
        if (WorkoutManager.getInstance().getSettings()!=null)
            WorkoutManager.getInstance().getSettings().logEvent("WorkoutDownload_error", id + "_" + version + "__" + errorCode
            );

        String event;
        if (isFromSilence) {
            event = "WorkoutDownload_error_silent";
        } else {
            event = "WorkoutDownload_error_manual";
        }

        if (WorkoutManager.getInstance().getSettings()!=null)
            WorkoutManager.getInstance().getSettings().logEvent(event, id + "_" + version + "__" + errorCode
            );
    }

    /**
     * The detail here is id_version, for example "42_3", with no message part.
     */
    public static void logDownloadSuccess(long id, int version, boolean isFromSilence) {
        if (WorkoutManager.getInstance().getSettings()!=null)
            WorkoutManager.getInstance().getSettings().logEvent("WorkoutDownload_success", id + "_" + version
            );


        String event;
        if (isFromSilence) {
            event = "WorkoutDownload_success_silent";
        } else {
            event = "WorkoutDownload_success_manual";
        }


        if (WorkoutManager.getInstance().getSettings()!=null)
            WorkoutManager.getInstance().getSettings().logEvent(event, id + "_" + version
            );

    }

    /**
     * Unzip errors use the same id_version__msg format but send a single event, with no silent or
     * manual split.
     */
    public static void logZipError(long id, int version, String msg) {


        if (WorkoutManager.getInstance().getSettings()!=null)
            WorkoutManager.getInstance().getSettings().logEvent("WorkoutDownload_zip_error", id + "_" + version + "__" + msg
            );
    }

    /**
     * Single event whose detail is id_version.
     */
    public static void logZipSuccess(long id, int version) {

        if (WorkoutManager.getInstance().getSettings()!=null)
            WorkoutManager.getInstance().getSettings().logEvent("WorkoutDownload_zip_success", id + "_" + version
            );
    }

    /**
     * The load events mirror the download ones but send single events with no silent or manual
     * variant.
     */
    public static void logLoadBegin(long id) {
        if (WorkoutManager.getInstance().getSettings()!=null)
            WorkoutManager.getInstance().getSettings().logEvent("WorkoutLoad_begin", id + "_"
            );
    }

    /**
     * The detail is id_version__msg, the same layout as the download errors.
     */
    public static void logLoadError(long id, int version, String msg) {
        if (WorkoutManager.getInstance().getSettings()!=null)
            WorkoutManager.getInstance().getSettings().logEvent("WorkoutLoad_error", id + "_" + version + "__" + msg
            );
    }

    public static void logLoadSuccess(long id, int version) {
        if (WorkoutManager.getInstance().getSettings()!=null)
            WorkoutManager.getInstance().getSettings().logEvent("WorkoutLoad_success", id + "_" + version
            );
    }
}
