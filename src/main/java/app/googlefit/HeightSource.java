/*
 * Accepts a height value and exposes an onStart hook to implementers.
 */
package app.googlefit;

public interface HeightSource {
    void setHeight(HeightInfo heightInfo);

    void onStart();
}
