/*
 * Callbacks for a transfer: start, progress, retries, result, exceptions and finish.
 */
package app.transfer;

public interface TransferListener {
    void onStart();

    void onFinish();

    void onResult(String code, String msgId, String msgCode);

    void onException(Throwable e);

    void onProgress(int progress);

    void onRetry(int retryCount);
}
