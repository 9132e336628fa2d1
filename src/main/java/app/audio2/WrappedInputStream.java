package app.audio2;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Stream AudioFileCopier reads an audio file through on its way to the play cache. The audio
 * files here are stored as plain audio, so the bytes pass through unchanged.
 */
final class WrappedInputStream extends FilterInputStream {
    WrappedInputStream(InputStream in) {
        // No read is overridden, so every byte comes from the wrapped stream as it is.
        super(in);
    }
}
