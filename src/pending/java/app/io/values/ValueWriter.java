package app.io.values;

import java.io.IOException;

/**
 * Sink for typed values keyed by a field; each write returns the writer so calls chain.
 */
public interface ValueWriter {
    ValueWriter writeBoolean(ValueField variable, boolean value) throws IOException;

    ValueWriter writeInt(ValueField variable, int value) throws IOException;

    ValueWriter writeLong(ValueField variable, long value) throws IOException;

    ValueWriter writeValue(ValueField variable, Object value) throws IOException;
}
