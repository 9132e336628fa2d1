package stream;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Stream of one animation frame. The bundled frames are plain images, so it reads them as they
 * are.
 */
public class FrameInputStream extends FilterInputStream {

    /**
     * Reads and close pass straight to the wrapped stream.
     */
    public FrameInputStream(InputStream in) {
        super(in);
    }
}
