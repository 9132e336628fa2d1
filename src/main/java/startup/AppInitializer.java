package startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * First step of app start: keeps the Application and follows which activity is in front.
 */
public final class AppInitializer {
    public static final AppInitializer INSTANCE = new AppInitializer();

    private Application application;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private int startedCount = 0;

    private AppInitializer() {
    }

    public void init(Application app) {
        // Only the first call registers callbacks; later calls, even with another Application, are
        // ignored.
        if (application != null) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counts started minus stopped activities; above zero means some activity is
                // visible. A count copes with one activity starting before the previous one stops.
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The last resumed activity, held weakly so a closed activity can be collected.
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only if the destroyed activity is still the current one, so a newer
                // resumed activity stays.
                if (currentActivity.get() == activity) {
                    currentActivity.clear();
                }
            }
        });
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public boolean isInForeground() {
        return startedCount > 0;
    }
}
