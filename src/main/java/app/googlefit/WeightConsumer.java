/*
 * Callback that receives a weight reading paired with its time.
 */
package app.googlefit;

public interface WeightConsumer {
    void observeWeight(WeightInfo weightInfo);
}
