package logger;

import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogStrategy;

import app.workout2.FileLogger;
import logging.FilterableLogSink;
import logging.LogPrinter;

/**
 * Writes every log line as CSV to files under the configured directory (see FileLogger).
 */
public class FileLogHandler implements FilterableLogSink {
    private final FormatStrategy formatStrategy;

    public FileLogHandler(FileLogConfig config) {
        // One printer per handler; every formatted line goes to it.
        final LogPrinter printer = FileLogger.create(config.directory);
        // The CSV strategy formats each line, then hands the text to the printer below in place of
        // its own disk strategy.
        formatStrategy = CsvFormatStrategy.newBuilder()
                .tag(config.tag)
                .logStrategy(new LogStrategy() {
                    @Override
                    public void log(int priority, String tag, String message) {
                        printer.log(priority, tag, message);
                    }
                })
                .build();
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        // Accepts every priority and tag, so all lines reach the file.
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}
