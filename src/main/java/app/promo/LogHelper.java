/*
 * Passes messages to Logger, either at info level or under a named tag.
 */
package app.promo;

import logging.Logger;

/**
 * Log帮助类
 */
public class LogHelper {
    public static void logMessage(String str) {
        Logger.info(str);
    }

    public static void logTagged(String str, String message) {
        Logger.tag(str).log(message);
    }
}
