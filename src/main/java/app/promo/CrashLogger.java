/*
 * Appends timestamped text to crash.log in the directory from UserWeightStore.getDataDir, starting
 * a new background thread for each call. Writers hold the CrashLogger class lock, so one entry's
 * size check, reset and append finish before another thread's begin. Before each append,
 * prepareLogFile replaces the file with an empty one once it passes 1000 KB.
 */
package app.promo;

import android.content.Context;
import android.text.format.Time;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CrashLogger {

    // Recreates the log file once it has grown past about 1000 KB
    public static void prepareLogFile(Context context)
            throws IOException {
        File logFile = new File(UserWeightStore.getDataDir(context) + "/crash.log");
        if (logFile.exists()) {
            FileInputStream fis = new FileInputStream(logFile);
            // available() on a fresh stream serves as the file size. The limit of 1000 KB is 1000
            // * 1024 = 1,024,000 bytes.
            int iAvaliable = fis.available();
            fis.close();
            double fLength = iAvaliable / 1024.0;
            if (fLength > 1000) {
                logFile.delete();
            } else {
                // An existing file at or under the limit is kept; only a missing or just-deleted
                // file reaches createNewFile.
                return;
            }
        }
        logFile.createNewFile();
    }

    public static String getTimestamp() {
        Time util = new Time();
        util.setToNow();
        // Time.month is zero-based, hence the + 1. No field is zero-padded.
        String date = util.year + "-" + (util.month + 1) + "-" +
                util.monthDay + " " + util.hour + ":" + util.minute +
                ":" + util.second;
        return date;
    }

    public static File getLogFile(Context context) {
        try {
            // A failed prepare is only printed. The File is still returned, and the append stream
            // creates the file if it is absent.
            prepareLogFile(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        File logFile = new File(UserWeightStore.getDataDir(context) + "/crash.log");
        return logFile;
    }

    private CrashLogger() {
    }

    public static void appendLog(final Context context, final String txt) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (CrashLogger.class) {
                        File logFile = getLogFile(context);
                        StringBuilder stringBuilder = new StringBuilder();
                        // Each entry starts on a new CRLF line with the timestamp and "-->",
                        // followed by txt in the platform default charset.
                        stringBuilder.append("\r\n");
                        stringBuilder.append(getTimestamp());
                        stringBuilder.append("-->");
                        FileOutputStream stream = new FileOutputStream(logFile, true);
                        stream.write(stringBuilder.toString().getBytes());
                        stream.write(txt.getBytes());
                        stream.flush();
                        stream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "logThread");
        thread.start();
    }

}
