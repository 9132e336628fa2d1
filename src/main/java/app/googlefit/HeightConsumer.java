/*
 * Callback that receives a height reading paired with its time.
 */
package app.googlefit;

public interface HeightConsumer {
    void observeHeight(HeightInfo heightInfo);
}
