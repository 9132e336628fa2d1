package logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Small helpers for the logger.
 */
final class LogUtils {
    private LogUtils() {
    }

    /**
     * Throws without a message; the stack trace is all the caller gets.
     */
    static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Empty string for null, so callers can append the result without a check.
     */
    static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        // Like android.util.Log: an UnknownHostException anywhere in the chain is not printed.
        Throwable t = throwable;
        // Walks the whole cause chain, not just the top throwable.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        // Flush before reading the writer, or buffered text may be missing.
        printWriter.flush();
        return writer.toString();
    }

    /** Text of an object; arrays are written out element by element. */
    static String toText(Object object) {
        if (object == null) {
            return "null";
        }
        if (!object.getClass().isArray()) {
            return object.toString();
        }
        // Primitive arrays need their own Arrays.toString overloads; a cast to Object[] would fail
        // for them.
        if (object instanceof boolean[]) return Arrays.toString((boolean[]) object);
        if (object instanceof byte[]) return Arrays.toString((byte[]) object);
        if (object instanceof char[]) return Arrays.toString((char[]) object);
        if (object instanceof short[]) return Arrays.toString((short[]) object);
        if (object instanceof int[]) return Arrays.toString((int[]) object);
        if (object instanceof long[]) return Arrays.toString((long[]) object);
        if (object instanceof float[]) return Arrays.toString((float[]) object);
        if (object instanceof double[]) return Arrays.toString((double[]) object);
        // deepToString also expands nested arrays, e.g. {{1, 2}} gives [[1, 2]].
        if (object instanceof Object[]) return Arrays.deepToString((Object[]) object);
        // Not reached for a real array, since every array type is primitive or an Object[].
        return "Couldn't find a correct type for the object";
    }
}
