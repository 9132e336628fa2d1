/*
 * Receives messages from the analytics connector and routes each named event by the origin stored
 * under "_o": "clx" goes to the clx handler, and anything else goes to the default handler. Both
 * handlers stay null until AnalyticsBridge sets them after registering this listener, so events
 * arriving before then are dropped.
 */
package app.analytics;

import android.os.Bundle;

import java.util.Locale;

import m9.a_2;

import t9.b_2;

class AnalyticsListener implements a_2.b_2 {
    private b_2 clxHandler;
    private b_2 defaultHandler;

    private static void dispatchEvent(b_2 handler, String name, Bundle bundle) {
        if (handler == null) {
            return;
        }
        handler.O0(name, bundle);
    }

    private void handleEvent(String name, Bundle bundle) {
        dispatchEvent("clx".equals(bundle.getString("_o")) ? clxHandler : defaultHandler, name, bundle);
    }

    @Override
    public void a(int id, Bundle bundle) {
        s9.e_2.f().i(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", id, bundle));
        // Null bundles, and bundles without a "name", are ignored after being logged.
        if (bundle == null) {
            return;
        }
        String name = bundle.getString("name");
        if (name != null) {
            Bundle params = bundle.getBundle("params");
            // A missing "params" bundle is replaced by an empty one, so handleEvent can read "_o"
            // without a null check.
            handleEvent(name, params == null ? new Bundle() : params);
        }
    }

    public void setDefaultHandler(b_2 handler) {
        defaultHandler = handler;
    }

    public void setClxHandler(b_2 handler) {
        clxHandler = handler;
    }
}
