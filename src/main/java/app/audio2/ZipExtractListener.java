/*
 * Callbacks that ZipExtractor makes around one extraction: start, successful finish, or failure
 * with its exception.
 */
package app.audio2;

public interface ZipExtractListener {
    void onStart();
    void onFinish();
    void onFailure(Exception e);
}
