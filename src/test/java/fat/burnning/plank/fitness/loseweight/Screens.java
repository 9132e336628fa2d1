package fat.burnning.plank.fitness.loseweight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Test rule: opens screens as the app starts them and destroys them after the test, so their
 * registrations in process-wide state (open-screen registry, event bus, live data) do not reach
 * later tests.
 */
public final class Screens extends ExternalResource {
    /**
     * Every controller built here, in opening order, so after() can tear them all down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        // Idles the main looper so work posted during setup has run before the test sees the
        // screen.
        idle();
        return controller;
    }

    public <T extends Activity> T open(Class<T> cls, Intent intent) {
        return controller(cls, intent).get();
    }

    public <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** LWIndexActivity on the given tab (4 = settings). */
    public LWIndexActivity tab(int tab) {
        return open(LWIndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), LWIndexActivity.class)
                .putExtra(LWIndexActivity.CURRENT_TAB_PARMS, tab));
    }

    /** Opens the screen of that class that the given screen started. */
    public <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    /** The intent with which the given screen started a screen of that class. */
    public static Intent started(Activity from, Class<?> cls) {
        // Each call takes intents off the screen's queue, so those passed over are gone for later
        // calls.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        // With no match the test fails here at once; SettingsTest.started returns null instead.
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    protected void after() {
        // Destroys in reverse order of opening, so a screen goes before the one that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        // Runs what the destroy callbacks posted before the next test begins.
        idle();
    }
}
