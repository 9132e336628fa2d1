/*
 * Application class that installs CountdownTimer as soon as the base context is attached, ahead of
 * the rest of application startup.
 */
package fat.burnning.plank.fitness.loseweight.base;

import android.content.Context;

import app.core.MainApplication;

import startup.CountdownTimer;

public class App extends MainApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CountdownTimer.install(this);
    }
}
