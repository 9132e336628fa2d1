/*
 * Base fragment that sends four lifecycle callbacks (create, resume, pause and destroy) to the
 * shared AnalyticsTracker. Each message is the subclass tag plus a suffix, so a tag of Home gives
 * Home-onCreate, Home-onResume, Home-onPause and Home-onDestroy.
 */
package app.bmi;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

public abstract class BaseLifecycleFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String msg = getLogTag() + "-onCreate";
        AnalyticsTracker.getInstance().log(msg);
    }

    /**
     * Called inside onCreate, so it must return a usable tag before the subclass's own onCreate
     * code has run.
     */
    protected abstract String getLogTag();

    @Override
    public void onResume() {
        super.onResume();
        String msg = getLogTag() + "-onResume";
        AnalyticsTracker.getInstance().log(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        String msg = getLogTag() + "-onPause";
        AnalyticsTracker.getInstance().log(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String msg = getLogTag() + "-onDestroy";
        AnalyticsTracker.getInstance().log(msg);
    }
}
