/*
 * Accepts a weight value and exposes an onStart hook to implementers.
 */
package app.googlefit;

public interface WeightSource {
    void setWeight(WeightInfo weightInfo);

    void onStart();
}
