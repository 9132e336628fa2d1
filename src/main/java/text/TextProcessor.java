package text;

import android.content.Context;

/**
 * Turns raw FAQ strings into the texts shown: per-string processing, then a split into title and
 * answer.
 */
public abstract class TextProcessor {
    /**
     * Setup for the given context, separate from the per-string processText calls.
     */
    public abstract void prepare(Context context);

    public abstract String processText(Context context, String key, String content);

    public abstract String[] processParts(String[] parts);

    public abstract boolean isValid(String[] data);

    public abstract String[] splitParts(String text);
}
