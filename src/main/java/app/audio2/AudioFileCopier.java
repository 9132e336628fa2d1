/*
 * Copies an audio file into the app's play cache under its own name plus ".mp3" and returns the
 * destination. Bytes flow from a FileInputStream through WrappedInputStream and a
 * BufferedInputStream into a buffered FileOutputStream, in chunks of up to 5120 bytes. Failures
 * while copying or closing are only printed, and the destination is returned either way, so a
 * caller can receive a partial or empty file.
 */
package app.audio2;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class AudioFileCopier {
    /**
     * The cache path comes from PathHelper.getPlayCacheFile; e.g. a source named "abc" lands at
     * audio_data/play_cache/abc.mp3 under the app's files directory.
     */
    public static final File copyToCache(Context context, File file) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "file");
        AudioFileStore.PathHelper pathHelper = AudioFileStore.helper;
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "file.name");
        return copyFile(file, pathHelper.getPlayCacheFile(context, name));
    }

    private static final File copyFile(File source, final File destination) {
        FileInputStream fileInput = null;
        FileOutputStream fileOutput = null;
        BufferedOutputStream bufferedOutput = null;
        // The input stream is held in a Ref so that the local ReadChunk class can reach it and the
        // finally block can close it.
        final Ref.ObjectRef<BufferedInputStream> inputRef = new Ref.ObjectRef<>();
        inputRef.element = null;

        try {
            fileInput = new FileInputStream(source);
            inputRef.element = new BufferedInputStream(new WrappedInputStream(fileInput));
            fileOutput = new FileOutputStream(destination);
            bufferedOutput = new BufferedOutputStream(fileOutput);
            final byte[] buffer = new byte[5120];
            // readCount is shared with ReadChunk: each read stores its byte count here, so the
            // write below copies exactly that many bytes.
            final Ref.IntRef readCount = new Ref.IntRef();
            readCount.element = 0;

            // Reads the next chunk into the buffer and keeps its length in readCount
            final class ReadChunk extends Lambda<Integer> implements Function0<Integer> {
                ReadChunk() {
                    super(0);
                }

                final int read() {
                    try {
                        readCount.element = ((BufferedInputStream) inputRef.element).read(buffer);
                        return readCount.element;
                    } catch (Throwable error) {
                        // IOException is rethrown unchecked through sneakyThrow, because invoke
                        // cannot declare it; the outer catch still receives it.
                        throw sneakyThrow(error);
                    }
                }

                @Override
                public Integer invoke() {
                    return read();
                }
            }

            // Each pass builds a fresh ReadChunk that reads up to 5120 bytes, and -1 marks the end
            // of the stream. A 12000-byte file typically takes passes of 5120, 5120 and 1760
            // bytes.
            while (((Number) new ReadChunk().invoke()).intValue() != -1) {
                bufferedOutput.write(buffer, 0, readCount.element);
            }

            bufferedOutput.flush();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Streams close in this order: input, buffered output, file output, file input. A
            // stream left null by an early failure raises an exception, which is printed below.
            try {
                BufferedInputStream input = (BufferedInputStream) inputRef.element;
                if (input == null) {
                    Intrinsics.throwNpe();
                }

                input.close();
                if (bufferedOutput == null) {
                    Intrinsics.throwNpe();
                }

                bufferedOutput.close();
                if (fileOutput == null) {
                    Intrinsics.throwNpe();
                }

                fileOutput.close();
                if (fileInput == null) {
                    Intrinsics.throwNpe();
                }

                fileInput.close();
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        }

        return destination;
    }

    /**
     * Casts to a generic Throwable type so a checked exception can be thrown without a throws
     * clause; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
