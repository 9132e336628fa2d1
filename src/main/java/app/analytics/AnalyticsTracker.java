package app.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Page and click tracker: keeps each tracked line in memory and writes it to the log.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    /**
     * Nothing here removes entries, so the list grows for the life of the process.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        record(message);
    }

    public void track(String event) {
        record(event);
    }

    public void trackEvent(String event) {
        record(event);
    }

    public List<String> getEvents() {
        // Copied under the list's own lock, since copying iterates the synchronized list.
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private void record(String line) {
        events.add(line);
        // A null line is still stored and logs as "null".
        Log.d(TAG, String.valueOf(line));
    }
}
