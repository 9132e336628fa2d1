package app.googlefit;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Toast texts of GoogleFitManager.
 */
final class FitStrings {
    static final int loginSucceeded = R.string.connect_to_google_fit_successfully;
    static final int loginFailed = R.string.connect_to_google_fit_failed;
    static final int disconnectSucceeded = R.string.disconnect_to_google_fit_successfully;
    static final int disconnectFailed = R.string.disconnect_to_google_fit_failed;

    private FitStrings() {
    }
}
