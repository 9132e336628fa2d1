// Stand-in for Firebase (com.google.firebase:firebase-common): FirebaseApp. Holds the application context that
// the other Firebase stand-ins keep their local data under. Like the real FirebaseInitProvider, getInstance()
// initialises the default app from the running Application when nobody did; a new Application (a new test run in
// the same JVM) gets a new default app.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            Context app = context.getApplicationContext();
            defaultApp = new FirebaseApp(app != null ? app : context);
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        Context application = currentApplication();
        if (defaultApp == null || application != null && application != defaultApp.applicationContext) {
            if (application == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
            }
            defaultApp = new FirebaseApp(application);
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Only the default app exists here, so the name is fixed; real apps can carry other names.
     */
    public String getName() {
        return DEFAULT_APP_NAME;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
