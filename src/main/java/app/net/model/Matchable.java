package app.net.model;

/**
 * The argument may be any object, and the implementation decides what counts as a match.
 */
public interface Matchable {
    /** Returns true if the given object matches. */
    boolean matches(Object objectToCheck);
}
