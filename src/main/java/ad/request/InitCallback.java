package ad.request;

/**
 * Told once whether the ad SDK is ready (true) or could not be started (false). The call may come
 * on any thread.
 */
public interface InitCallback {
    /**
     * AdManager.init always passes true here.
     */
    void onInitResult(boolean success);
}
