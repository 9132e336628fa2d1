package shared;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide position of the spoken cue per action index, so cues go round between sessions.
 */
public final class IndexCache {
    private static final IndexCache INSTANCE = new IndexCache();
    /**
     * Action index to cue position; a missing key means none saved yet.
     */
    public final Map<Integer, Integer> indexes = new HashMap<>();

    private IndexCache() {
    }

    public static IndexCache getInstance() {
        return INSTANCE;
    }
}
