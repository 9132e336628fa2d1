/*
 * Copies an input stream into a file through a 64 KiB buffer borrowed from Glide's ArrayPool,
 * returning true only when every byte was written and the file closed. The buffer goes back to the
 * pool on every path, and the input stream is left open for the caller.
 */
package app.net.model;

import android.util.Log;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes {@link InputStream InputStreams} to disk.
 */
public class StreamEncoder implements Encoder<InputStream> {
    private static final String TAG = "StreamEncoder";
    private final ArrayPool pool;

    public StreamEncoder(ArrayPool pool) {
        this.pool = pool;
    }

    @Override
    public boolean encode(InputStream data, File file, Options options) {
        byte[] buffer = pool.get(65536 /* bytes */, byte[].class);
        boolean success = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int read;
            while ((read = data.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            // Closing inside the try makes a failed final flush count as failure; the close in
            // finally covers the paths that never reach this line.
            os.close();
            success = true;
        } catch (IOException e) {
            Log.isLoggable(TAG, Log.DEBUG);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            pool.put(buffer);
        }
        return success;
    }
}
