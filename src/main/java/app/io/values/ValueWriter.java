/*
 * Fluent writer interface: each method records one value against a Firebase encoder field
 * descriptor and returns a writer so calls can be chained, and any of them may throw IOException.
 */
package app.io.values;

import com.google.firebase.encoders.FieldDescriptor;

import java.io.IOException;

public interface ValueWriter {
    ValueWriter writeBoolean(FieldDescriptor variable, boolean value) throws IOException;

    ValueWriter writeInt(FieldDescriptor variable, int value) throws IOException;

    ValueWriter writeLong(FieldDescriptor variable, long value) throws IOException;

    ValueWriter writeValue(FieldDescriptor variable, Object value) throws IOException;
}
