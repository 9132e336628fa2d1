package app.bmi;

import android.os.Bundle;

import androidx.fragment.app.d_2;

import app.analytics.AnalyticsTracker;

/**
 * Each lifecycle override calls super first, then logs the subclass tag with a suffix, so every
 * screen reports create, resume, pause and destroy under its own name.
 */
public abstract class BaseLifecycleFragment extends d_2 {
    @Override
    public void H0(Bundle savedInstanceState) {
        super.H0(savedInstanceState);

        String msg = getLogTag() + "-onCreate";
        AnalyticsTracker.getInstance().log(msg);
    }

    /**
     * Prefix for every lifecycle log line; must not be null or the message begins with "null".
     */
    protected abstract String getLogTag();

    @Override
    public void b1() {
        super.b1();
        String msg = getLogTag() + "-onResume";
        AnalyticsTracker.getInstance().log(msg);
    }

    @Override
    public void X0() {
        super.X0();
        String msg = getLogTag() + "-onPause";
        AnalyticsTracker.getInstance().log(msg);
    }

    @Override
    public void M0() {
        super.M0();
        String msg = getLogTag() + "-onDestroy";
        AnalyticsTracker.getInstance().log(msg);
    }
}
