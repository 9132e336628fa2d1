/*
 * Downloads a URL with GET and accepts only a 2xx status and a content type containing
 * application/zip, or no content type at all. The body is streamed into a temp file named after
 * the target path and content length; the target is then replaced by that file, and success is
 * reported through DownloadTask's notify methods. When the target already matches the reported
 * length, the transfer is skipped. Any failure is rethrown unchecked, so DownloadTask.run catches
 * it and reports it through notifyError.
 */
package app.download2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Download files over HTTP
 */
public class HttpDownloadTask extends DownloadTask {
    /**
     * Set to null after disconnect on each path that completes normally.
     */
    private HttpURLConnection connection;
    private File file;
    private File tempFile;
    /**
     * HttpURLConnection returns -1 when the length is unknown; that value then appears in the temp
     * name and in progress totals.
     */
    private long contentLength;

    /**
     * @return true if the target file already has the full content length
     */
    private boolean isDownloaded() {
        // An unknown or zero length never counts as downloaded; for example, a 5000-byte file with
        // a header of 5000 returns true.
        return file.length() == contentLength && contentLength > 0;
    }

    /**
     * create temporary cache file
     */
    private void createTempFile() {
        // For example, /data/x.zip with a length of 5000 gives /data/x.zip_5000.
        tempFile = new File(String.format("%s_%s", file.getAbsolutePath(), contentLength));
    }

    /**
     * finish download，move the temporary file to the target file
     */
    private void finishDownload() {
        // The old target is deleted first so the rename can put the temp file in its place.
        file.delete();
        tempFile.renameTo(file);
        notifySuccess(file);
    }

    private void configureConnection() throws ProtocolException {
        // Connect and read timeouts are 10 seconds each.
        connection.setRequestProperty("Content-Type", "application/zip");
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
    }

    @Override
    protected void download(String url, File file) throws IOException {
        try {
            this.file = file;
            URL downloadUrl = new URL(url);
            // The scheme check is case-sensitive; a URL that opens neither connection type fails
            // the cast, and the exception is rethrown below.
            if (url.startsWith("https")) {
                connection = (HttpsURLConnection) downloadUrl.openConnection();
            } else {
                connection = (HttpURLConnection) downloadUrl.openConnection();
            }
            configureConnection();
            connection.connect();
            int responseCode = connection.getResponseCode();

            // The message is the status code joined directly to the reason phrase, for example
            // "404Not Found".
            if (responseCode < 200 || responseCode >= 300) {
                connection.disconnect();
                throw new Exception(responseCode + connection.getResponseMessage());
            }

            String contentType = connection.getContentType();
            // A JSON body replaces the default message with the server's text; if reading it
            // fails, the default message stays.
            if (contentType != null && !contentType.contains("application/zip")) {
                String msg = "no correct download file";
                try {
                    if (contentType.contains("application/json")) {
                        BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = rd.readLine()) != null) {
                            builder.append(line);
                        }
                        rd.close();
                        msg = builder.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                connection.disconnect();
                connection = null;
                throw new Exception(msg);
            }

            contentLength = connection.getContentLength();
            // The early success path skips the temp file entirely.
            if (isDownloaded()) {
                // file already downloaded, notify success
                connection.disconnect();
                connection = null;
                notifySuccess(this.file);
                return;
            }

            createTempFile();

            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);

            InputStream inputStream = connection.getInputStream();
            // The body is copied through an 8 KB buffer.
            byte[] bytes = new byte[1024 * 8];
            long readed = 0;
            long lastRecordTime = System.currentTimeMillis();
            long currentTime;
            int n;
            while ((n = inputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, n);
                readed += n;
                currentTime = System.currentTimeMillis();
                // Progress is sent at most once per 200 ms, so a transfer shorter than that
                // reports none before success.
                if (currentTime - lastRecordTime > 200) {
                    lastRecordTime = currentTime;
                    notifyProgress(readed, contentLength);
                }
            }
            connection.disconnect();
            fileOutputStream.close();
            connection = null;
            finishDownload();
        } catch (Throwable throwable) {
            // Checked exceptions such as the ones thrown above leave unwrapped, even though the
            // method declares only IOException.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any throwable without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged; the
        // RuntimeException return type lets callers write throw.
        throw (T) throwable;
    }
}
