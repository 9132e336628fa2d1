package logger;

import com.orhanobut.logger.LogAdapter;

/**
 * The app's log front over com.orhanobut.logger: handlers decide where lines go.
 */
public final class Logger {
    private Logger() {
    }

    public static void addHandler(LogAdapter handler) {
        com.orhanobut.logger.Logger.addLogAdapter(handler);
    }

    public static Printer withTag(String tag) {
        return new Printer(tag);
    }

    public static void log(String message) {
        com.orhanobut.logger.Logger.i(String.valueOf(message));
    }

    public static void print(String message) {
        log(message);
    }

    public static final class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void print(String message) {
            com.orhanobut.logger.Logger.t(tag).i(String.valueOf(message));
        }
    }
}
