/*
 * Lazily created shared holder for two public text fields that both start empty.
 */
package app.display;

public class StringStore {
    public String primaryText = "";
    public String secondaryText = "";

    public static StringStore instance;

    public static StringStore getInstance() {
        if (instance == null) {
            instance = new StringStore();
        }
        return instance;
    }
}
