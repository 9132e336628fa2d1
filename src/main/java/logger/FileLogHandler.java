package logger;

import android.os.Handler;
import android.os.HandlerThread;

import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.LogStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends every log line as CSV to a daily file (logs_yyyy-MM-dd.csv) in the configured directory,
 * on its own background thread.
 */
public class FileLogHandler implements LogAdapter {
    private final FormatStrategy formatStrategy;

    public FileLogHandler(FileLogConfig config) {
        HandlerThread thread = new HandlerThread("FileLogHandler." + config.directory);
        thread.start();
        final Handler handler = new Handler(thread.getLooper());
        final File directory = new File(config.directory);
        LogStrategy fileStrategy = new LogStrategy() {
            @Override
            public void log(int priority, String tag, final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        write(directory, message);
                    }
                });
            }
        };
        formatStrategy = CsvFormatStrategy.newBuilder().tag(config.tag).logStrategy(fileStrategy).build();
    }

    private static void write(File directory, String line) {
        if (!directory.exists() && !directory.mkdirs()) {
            return;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        File file = new File(directory, "logs_" + day + ".csv");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.append(line);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}
