/*
 * Declares a single-method callback that receives progress values of a generic type.
 */
package task;

public interface ProgressCallback<ProgressT> {
    void onProgress(ProgressT progress);
}
