/*
 * Declares a single-method listener for generic progress values, shaped like ProgressCallback.
 */
package task;

public interface ProgressListener<ProgressT> {
    void onProgress(ProgressT progress);
}
