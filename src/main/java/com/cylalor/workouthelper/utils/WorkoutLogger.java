/*
 * Writes error logs tagged with the calling method, file and line, and only when logging is
 * enabled in WorkoutManager.
 */
package com.cylalor.workouthelper.utils;

import android.util.Log;

import workout.WorkoutManager;

public class WorkoutLogger {

    /**
     * Static fields that carry the latest caller from saveCallerInfo to formatMessage.
     */
    private static String methodName;
    private static int lineNumber;
    private static String fileName;

    private static String formatMessage(String message) {
        return methodName + "(" + fileName + ":" + lineNumber + ")" + message;
    }

    public static void logError(String message) {
        if (!WorkoutManager.getInstance().isLogEnabled()) {
            return;
        }
        // In a trace made inside logError, index 0 is logError and index 1 is its caller.
        saveCallerInfo(new Throwable().getStackTrace());
        Log.e("workoutHelper:", formatMessage(message));
    }

    private static void saveCallerInfo(StackTraceElement[] elements) {
        fileName = elements[1].getFileName();
        methodName = elements[1].getMethodName();
        lineNumber = elements[1].getLineNumber();
    }
}
