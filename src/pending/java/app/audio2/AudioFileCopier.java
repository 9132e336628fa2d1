package app.audio2;

import android.content.Context;

import collections.l_2;
import collections.w_2;
import collections.x_2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class AudioFileCopier {
    public static final File copyToCache(Context context, File file) {
        ii.k_2.f(context, "context");
        ii.k_2.f(file, "file");
        AudioFileStore.PathHelper pathHelper = AudioFileStore.helper;
        String name = file.getName();
        ii.k_2.b(name, "file.name");
        return copyFile(file, pathHelper.getPlayCacheFile(context, name));
    }

    /**
     * Copies in 5120-byte chunks. Exceptions are only printed, and the destination is returned
     * whether or not the copy completed.
     */
    private static final File copyFile(File source, final File destination) {
        FileInputStream fileInput = null;
        FileOutputStream fileOutput = null;
        BufferedOutputStream bufferedOutput = null;
        final x_2 inputRef = new x_2<>();
        inputRef.q = null;

        try {
            fileInput = new FileInputStream(source);
            inputRef.q = new BufferedInputStream(new WrappedInputStream(fileInput));
            fileOutput = new FileOutputStream(destination);
            bufferedOutput = new BufferedOutputStream(fileOutput);
            final byte[] buffer = new byte[5120];
            final w_2 readCount = new w_2();
            readCount.q = 0;

            // Reads the next chunk into the buffer and keeps its length in readCount
            final class ReadChunk extends l_2 implements hi.a_2 {
                ReadChunk() {
                    super(0);
                }

                final int read() {
                    try {
                        readCount.q = ((BufferedInputStream) inputRef.q).read(buffer);
                        return readCount.q;
                    } catch (Throwable error) {
                        // read() is not declared to throw, so the checked IOException is rethrown
                        // unchecked; the outer catch (Exception) still handles it.
                        throw sneakyThrow(error);
                    }
                }

                @Override
                public Object a() {
                    return read();
                }
            }

            while (((Number) new ReadChunk().a()).intValue() != -1) {
                bufferedOutput.write(buffer, 0, readCount.q);
            }

            // Buffered output must be flushed before the streams close, or the final partial chunk
            // could stay in memory.
            bufferedOutput.flush();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                BufferedInputStream input = (BufferedInputStream) inputRef.q;
                if (input == null) {
                    ii.k_2.m();
                }

                input.close();
                if (bufferedOutput == null) {
                    ii.k_2.m();
                }

                bufferedOutput.close();
                if (fileOutput == null) {
                    ii.k_2.m();
                }

                fileOutput.close();
                if (fileInput == null) {
                    ii.k_2.m();
                }

                fileInput.close();
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        }

        return destination;
    }

    /**
     * The unchecked cast to T lets a checked exception leave a method that doesn't declare it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
