/*
 * Callback for a start notification and a reported width and height.
 */
package app.exitdialog;

public interface LayoutListener {
    void onStart();

    void onSize(int width, int height);
}
