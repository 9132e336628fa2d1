/*
 * Builds a log sink that writes text on its own background thread into size-capped CSV files under
 * basePath/logger. create starts a HandlerThread and gives its looper to WriterHandler. For each
 * message, the handler appends the String in message.obj to the current file and closes it. Files
 * are named logs_0.csv, logs_1.csv and so on, and a new one starts once the newest reaches 512000
 * bytes.
 */
package app.workout2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Objects;

import logging.HandlerLogSink;
import logging.LogPrinter;

public class FileLogger {
   /**
    * Throws NullPointerException on null and otherwise returns the value unchanged, so it can be
    * used inline inside constructor arguments.
    */
   static <T> T checkNotNull(T value) {
      Objects.requireNonNull(value);
      return value;
   }

   public static LogPrinter create(String basePath) {
      StringBuilder builder = new StringBuilder();
      builder.append(basePath);
      builder.append(File.separatorChar);
      builder.append("logger");
      String folder = builder.toString();
      // The thread is started before getLooper is called; getLooper returns null for a thread that
      // is not alive.
      HandlerThread thread = new HandlerThread("AndroidFileLogger." + folder);
      thread.start();
      FileLogger.WriterHandler handler = new FileLogger.WriterHandler(thread.getLooper(), folder, 512000);
      return new HandlerLogSink(handler);
   }

   static class WriterHandler extends Handler {
      private final String logDir;
      private final int maxFileSize;

      WriterHandler(Looper looper, String logDir, int maxFileSize) {
         super(FileLogger.checkNotNull(looper));
         this.logDir = FileLogger.checkNotNull(logDir);
         this.maxFileSize = maxFileSize;
      }

      // Returns the last existing log file, or the next new one once that file reached the size limit
      private File nextLogFile(String folderPath, String fileName) {
         FileLogger.checkNotNull(folderPath);
         FileLogger.checkNotNull(fileName);
         File folder = new File(folderPath);
         if (!folder.exists()) {
            folder.mkdirs();
         }

         // Walks logs_0, logs_1 and so on until the first missing name. Example: with logs_0 and
         // logs_1 present, logs_1 is chosen if it is under maxFileSize, otherwise logs_2. With no
         // files, logs_0 is returned.
         int index = 0;
         File current = null;
         File candidate = new File(folder, String.format("%s_%s.csv", fileName, 0));

         File previous;
         while (true) {
            previous = current;
            current = candidate;
            if (!current.exists()) {
               break;
            }

            ++index;
            candidate = new File(folder, String.format("%s_%s.csv", fileName, index));
         }

         // previous is null only when logs_0 does not exist yet, so that new file is used
         // directly.
         if (previous != null) {
            if (previous.length() >= (long)this.maxFileSize) {
               current = candidate;
            } else {
               current = previous;
            }

            return current;
         } else {
            return current;
         }
      }

      private void writeLine(FileWriter writer, String content) throws IOException {
         FileLogger.checkNotNull(writer);
         FileLogger.checkNotNull(content);
         writer.append(content);
      }

      /**
       * Each message reopens the chosen file and closes it after writing, so no handle stays open
       * between messages. An IOException drops that message after a best-effort flush and close.
       */
      public void handleMessage(Message message) {
         String content = (String)message.obj;
         File file = this.nextLogFile(this.logDir, "logs");
         FileWriter writer = null;

         try {
            // true opens the file in append mode, so earlier lines are kept.
            writer = new FileWriter(file, true);
            this.writeLine(writer, content);
            writer.flush();
            writer.close();
         } catch (IOException e) {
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
