package core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import app.display.LocaleResolver;
import app.display.StringConfig;
import com.cylalor.faqlib.activity.FAQActivity;

/**
 * Holds the FAQ configuration given at start and the services the FAQ screens use through it.
 */
public class AppServices {
    public interface EventLogger {
        void logEvent(Context context, String category, String event);
    }

    public interface FeedbackHandler {
        void openFeedback(Activity activity);
    }

    private static AppServices instance;
    private static StringConfig config;

    private AppServices() {
    }

    /**
     * Creates the one instance on first use. It is synchronized so two threads never create two.
     */
    public static synchronized AppServices getInstance() {
        if (instance == null) {
            instance = new AppServices();
        }
        return instance;
    }

    /** Stores the configuration and registers its languages with LocaleResolver. */
    public static void init(StringConfig stringConfig) {
        // A null configuration clears any earlier one, so later getConfig calls throw. Only a
        // non-null one registers languages.
        config = stringConfig;
        if (stringConfig != null) {
            LocaleResolver.getInstance().registerLocales(stringConfig.getLanguages());
        }
    }

    /**
     * Throws IllegalStateException until init has stored a non-null configuration.
     */
    public static StringConfig getConfig() {
        getInstance().ensureInitialized();
        return config;
    }

    public void ensureInitialized() {
        if (config == null) {
            throw new IllegalStateException("AppServices.init has not been called");
        }
    }

    /**
     * Returns null without a configuration or hooks, so callers must check. The hooks are read
     * now, and a later init does not change the returned logger.
     */
    public EventLogger getEventLogger() {
        final StringConfig.ConfigHooks hooks = config == null ? null : config.getHooks();
        if (hooks == null) {
            return null;
        }
        return new EventLogger() {
            @Override
            public void logEvent(Context context, String category, String event) {
                hooks.applyText(context, category, event);
            }
        };
    }

    public FeedbackHandler getFeedbackHandler() {
        // Same rule as getEventLogger: null without hooks, and the hooks are fixed at this call.
        final StringConfig.ConfigHooks hooks = config == null ? null : config.getHooks();
        if (hooks == null) {
            return null;
        }
        return new FeedbackHandler() {
            @Override
            public void openFeedback(Activity activity) {
                hooks.onActivity(activity);
            }
        };
    }

    /** The light navigation bar flag the FAQ screen sets exists from Android O on. */
    public boolean isNavigationBarStyled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Opens the FAQ screen; from names the caller for the open event. */
    public static void openPage(Activity activity, boolean dark, String from) {
        // Without an activity nothing is logged or started.
        if (activity == null) {
            return;
        }
        // Unlike getConfig, this does not throw before init. The open event is then just not
        // logged.
        EventLogger logger = getInstance().getEventLogger();
        if (logger != null) {
            logger.logEvent(activity, "faq_open", from);
        }
        FAQActivity.start(activity, -1, -1, dark);
    }
}
