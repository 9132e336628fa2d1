package util;

/**
 * Two values returned together, e.g. whole feet (first) and the remaining inches (second).
 */
public class ResultPair<A, B> {
    /**
     * Both fields are final, but the objects they hold are not copied.
     */
    public final A first;
    public final B second;

    public ResultPair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
