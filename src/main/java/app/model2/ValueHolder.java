/*
 * Wraps a single public, mutable int that its constructor sets.
 */
package app.model2;

public class ValueHolder {
    public int value = -1;

    public ValueHolder(int v) {
        value = v;
    }
}
