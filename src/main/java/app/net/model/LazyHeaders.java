/*
 * Holds HTTP header names mapped to lists of value factories and turns them, on first request,
 * into a fixed map of name to comma-joined value. getHeaders builds that map once under
 * double-checked locking and reuses it, so factories are read at most once per instance. Equality
 * and hashing use the factory map, not the built strings. Builder starts from a default map
 * holding a User-Agent taken from the http.agent system property with unsafe characters replaced,
 * and build wraps that map in a new LazyHeaders.
 */
package app.net.model;

import android.text.TextUtils;

import com.bumptech.glide.load.model.LazyHeaderFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Contains headers that can be used when making network requests. */
public final class LazyHeaders implements Headers {
    /**
     * Read-only view of the map given by the builder; the nested lists are kept as supplied.
     */
    private final Map<String, List<LazyHeaderFactory>> headers;
    /**
     * Volatile so a map published by one thread is seen fully built by threads reading it outside
     * the lock.
     */
    private volatile Map<String, String> cachedHeaders;

    LazyHeaders(Map<String, List<LazyHeaderFactory>> headers) {
        this.headers = Collections.unmodifiableMap(headers);
    }

    /**
     * Skips empty values and puts a comma after each kept value except one at the last index;
     * factories returning "a", "" and "b" give "a,b".
     */
    private String joinValues(List<LazyHeaderFactory> factories) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = factories.size(); i < size; i++) {
            LazyHeaderFactory factory = factories.get(i);
            String value = factory.buildHeader();
            if (!TextUtils.isEmpty(value)) {
                sb.append(value);
                if (i != factories.size() - 1) {
                    sb.append(',');
                }
            }
        }
        return sb.toString();
    }

    private Map<String, String> buildHeaders() {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, List<LazyHeaderFactory>> entry : headers.entrySet()) {
            String value = joinValues(entry.getValue());
            // Names whose joined value is empty are left out of the result rather than sent blank.
            if (!TextUtils.isEmpty(value)) {
                result.put(entry.getKey(), value);
            }
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() {
        if (cachedHeaders == null) {
            synchronized (this) {
                // The second check inside the lock stops two threads that both saw null from
                // building the map twice.
                if (cachedHeaders == null) {
                    cachedHeaders = Collections.unmodifiableMap(buildHeaders());
                }
            }
        }

        return cachedHeaders;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LazyHeaders) {
            LazyHeaders other = (LazyHeaders) o;
            return this.headers.equals(other.headers);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.headers.hashCode();
    }

    @Override
    public String toString() {
        return "LazyHeaders{" + "headers=" + headers + '}';
    }

    /**
     * A builder for LazyHeaders, starting from the default headers.
     */
    public static final class Builder {
        private static final Map<String, List<LazyHeaderFactory>> DEFAULT_HEADERS;
        /**
         * Declared before the static block so it is assigned before the block reads it; moved
         * below, it would still be null there and the default User-Agent would be dropped.
         */
        private static final String DEFAULT_USER_AGENT = getDefaultUserAgent();

        static {
            Map<String, List<LazyHeaderFactory>> headers = new HashMap<>(2);
            // A missing or empty http.agent means no User-Agent entry, leaving DEFAULT_HEADERS
            // empty.
            if (!TextUtils.isEmpty(DEFAULT_USER_AGENT)) {
                headers.put("User-Agent", Collections.<LazyHeaderFactory>singletonList(new StringHeader(DEFAULT_USER_AGENT)));
            }

            DEFAULT_HEADERS = Collections.unmodifiableMap(headers);
        }

        private boolean copyOnWrite = true;
        private boolean ignoreDefaults = true;
        private Map<String, List<LazyHeaderFactory>> headers = DEFAULT_HEADERS;

        /** Returns the system user agent with control and non-ASCII characters replaced by '?'. */
        static String getDefaultUserAgent() {
            final String defaultUserAgent = System.getProperty("http.agent");
            if (!TextUtils.isEmpty(defaultUserAgent)) {
                final int length = defaultUserAgent.length();
                final StringBuilder sb = new StringBuilder(defaultUserAgent.length());
                for (int i = 0; i < length; i++) {
                    final char c = defaultUserAgent.charAt(i);
                    // Keeps tab and printable ASCII from 0x20 to 0x7E; anything else becomes '?',
                    // so "Agent/é1" becomes "Agent/?1".
                    if ((c > '\u001f' || c == '\t') && c < '\u007f') {
                        sb.append(c);
                    } else {
                        sb.append('?');
                    }
                }
                return sb.toString();
            }
            // Null or empty input is returned unchanged.
            return defaultUserAgent;
        }


        public LazyHeaders build() {
            copyOnWrite = true;
            // Each build here passes the same DEFAULT_HEADERS map, so the results compare equal
            // and share a hash code.
            return new LazyHeaders(headers);
        }
    }

    /**
     * Factory that yields the fixed string it was given; equals and hashCode use that string, so
     * it must be non-null.
     */
    static final class StringHeader implements LazyHeaderFactory {
        private final String value;

        StringHeader(String value) {
            this.value = value;
        }

        @Override
        public String buildHeader() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof StringHeader) {
                StringHeader other = (StringHeader) o;
                return this.value.equals(other.value);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public String toString() {
            return "StringHeaderFactory{" + "value='" + value + '\'' + '}';
        }
    }
}
