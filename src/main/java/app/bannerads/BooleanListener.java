/*
 * Callback that receives a single on or off boolean state.
 */
package app.bannerads;

public interface BooleanListener {

    void onToggle(boolean state);
}
