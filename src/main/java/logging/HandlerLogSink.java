/*
 * Moves log output off the caller's thread. HandlerLogSink packs each message into a Handler
 * message whose what is the priority and whose obj is the text. FileLogHandler is a Handler that,
 * on its looper thread, appends each received text to a numbered CSV file in a folder named by its
 * tag field, and starts a new file once the newest one reaches maxBytes.
 */
package logging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class HandlerLogSink implements LogPrinter {

    private final Handler handler;

    public HandlerLogSink(Handler handler) {
        this.handler = LogUtils.requireNonNull(handler);
    }

    @Override
    public void log(int priority, String tag, String message) {
        message = LogUtils.requireNonNull(message);
        // The tag parameter is not carried in the message, so a receiving handler sees only the
        // priority and the text.
        handler.sendMessage(handler.obtainMessage(priority, message));
    }

    static class FileLogHandler extends Handler {

        private final String tag;
        /**
         * Size in bytes at which getLogFile starts a new file instead of appending to the newest
         * one.
         */
        private final int maxBytes;

        FileLogHandler(Looper looper, String tag, int maxBytes) {
            super(LogUtils.requireNonNull(looper));
            this.tag = LogUtils.requireNonNull(tag);
            this.maxBytes = maxBytes;
        }

        private File getLogFile(String folderPath, String baseFileName) {
            final String fmt = "%s_%s.csv";
            folderPath = LogUtils.requireNonNull(folderPath);
            baseFileName = LogUtils.requireNonNull(baseFileName);
            int count = 0;
            final File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File previous = null;
            // Scans upward through numbered names until one is missing, so previous ends as the
            // highest file before that gap; with logs_0.csv and logs_1.csv present, previous is
            // logs_1.csv and potential is logs_2.csv.
            File potential = new File(folder, String.format(fmt, baseFileName, count));
            while (potential.exists()) {
                previous = potential;
                count++;
                potential = new File(folder, String.format(fmt, baseFileName, count));
            }
            if (previous != null) {
                // With maxBytes 1024, a 500-byte logs_1.csv is reused, while a 1024-byte one makes
                // logs_2.csv the target.
                if (previous.length() >= maxBytes) {
                    return potential;
                } else {// It's still small. Reuse it
                    return previous;
                }
            } else {// No file exists yet
                return potential;
            }
        }

        private void writeLine(final FileWriter fileWriter, String line) throws IOException {
            LogUtils.requireNonNull(fileWriter);
            line = LogUtils.requireNonNull(line);
            fileWriter.append(line);
        }

        @Override
        public void handleMessage(Message msg) {
            String message = (String) msg.obj;
            File logFile = getLogFile(tag, "logs");
            FileWriter writer = null;
            try {
                // Opens the file in append mode so earlier lines stay; a new writer is opened for
                // every message.
                writer = new FileWriter(logFile, true);
                writeLine(writer, message);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                // After a write failure the writer is still flushed and closed, and any second
                // error is ignored so handleMessage never throws.
                if (writer != null) {
                    try {
                        writer.flush();
                        writer.close();
                    } catch (IOException ignored) {

                    }
                }
            }
        }
    }
}
