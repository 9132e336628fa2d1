package id;

import java.util.List;

/**
 * One FAQ topic: an id (its icon), description and title texts (or, before loading, their keys),
 * the topic key and its questions.
 */
public class TextGroup {
    /**
     * The fields never change after construction, but items is the caller's list as passed, not a
     * copy.
     */
    private final int id;
    private final String description;
    private final String title;
    private final String key;
    private final List<FaqItem> items;

    /**
     * items is stored as given, so later changes to that list show through getItems.
     */
    public TextGroup(int id, String description, String title, String key, List<FaqItem> items) {
        this.id = id;
        this.description = description;
        this.title = title;
        this.key = key;
        this.items = items;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public List<FaqItem> getItems() {
        return items;
    }
}
