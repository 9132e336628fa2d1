/*
 * Bridges an analytics connector that arrives later with callers that want to send events or add
 * listeners now. Until the connector arrives, events go to the initial event handler, and
 * listeners go to the initial listener handler and are also queued. Once it arrives,
 * AnalyticsListener is registered under origin "clx" or "crash", queued listeners are replayed
 * into a new handler, and both handlers are swapped under the object's lock. The lambdas from
 * createEventHandler and createListenerHandler read the current handler on every call, so they
 * follow the swap.
 */
package app.analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ma.a_2;

import t9.f_2;

import u9.b_2;
import u9.c_2;

public class AnalyticsBridge {
    private final a_2<m9.a_2> analyticsProvider;
    /**
     * volatile so that forwardEvent and other threads see the swapped handler without taking the
     * lock.
     */
    private volatile b_2 listenerHandler;
    private final List<u9.a_2> pendingListeners;
    private volatile t9.a_2 eventHandler;

    public AnalyticsBridge(a_2<m9.a_2> provider) {
        this(provider, new c_2(), new f_2());
    }

    public AnalyticsBridge(a_2<m9.a_2> provider, b_2 listenerHandler, t9.a_2 eventHandler) {
        analyticsProvider = provider;
        this.listenerHandler = listenerHandler;
        pendingListeners = new ArrayList<>();
        this.eventHandler = eventHandler;
        subscribeToAnalytics();
    }

    private void subscribeToAnalytics() {
        AnalyticsBridge bridge = this;
        analyticsProvider.a(connector -> bridge.onAnalyticsAvailable(connector));
    }

    private void forwardEvent(String name, Bundle bundle) {
        eventHandler.a(name, bundle);
    }

    private void addListener(u9.a_2 listener) {
        synchronized (this) {
            // Listeners are queued only while the handler is a c_2 instance, as the one-argument
            // constructor sets up, so they can be replayed later. The listener is passed to the
            // current handler either way.
            if (listenerHandler instanceof c_2) {
                pendingListeners.add(listener);
            }
            listenerHandler.a(listener);
        }
    }

    private void onAnalyticsAvailable(ma.b_2 connector) {
        s9.e_2.f().b("AnalyticsConnector now available.");
        m9.a_2 analytics = (m9.a_2) connector.get();
        t9.e_2 analyticsHandler = new t9.e_2(analytics);
        AnalyticsListener listener = new AnalyticsListener();
        // If neither origin can be registered, the initial handlers stay in place and queued
        // listeners are never replayed.
        if (registerCrashlyticsListener(analytics, listener) != null) {
            s9.e_2.f().b("Registered Firebase Analytics listener.");
            t9.d_2 newListenerHandler = new t9.d_2();
            // Built with a 500-millisecond duration around the handler that wraps the connector's
            // analytics object.
            t9.c_2 newEventHandler = new t9.c_2(analyticsHandler, 500, TimeUnit.MILLISECONDS);
            // Replay and swap run under the same lock as addListener. A listener added
            // concurrently therefore lands either in the queue before replay or in the new handler
            // after the swap.
            synchronized (this) {
                for (u9.a_2 pending : pendingListeners) {
                    newListenerHandler.a(pending);
                }
                listener.setDefaultHandler(newListenerHandler);
                listener.setClxHandler(newEventHandler);
                listenerHandler = newListenerHandler;
                eventHandler = newEventHandler;
            }
        } else {
            s9.e_2.f().k("Could not register Firebase Analytics listener; a listener is already registered.");
        }
    }

    /**
     * Tries origin "clx" first and falls back to "crash", logging a warning when only the fallback
     * succeeds; null means both failed.
     */
    private static m9.a_2.a_3 registerCrashlyticsListener(m9.a_2 analytics, AnalyticsListener listener) {
        m9.a_2.a_3 result = analytics.b("clx", listener);
        if (result == null) {
            s9.e_2.f().b("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            result = analytics.b("crash", listener);
            if (result != null) {
                s9.e_2.f().k(
                    "A new version of the Google Analytics for Firebase SDK is now available. "
                    + "For improved performance and compatibility with Crashlytics, please update "
                    + "to the latest version.");
            }
        }
        return result;
    }

    public t9.a_2 createEventHandler() {
        AnalyticsBridge bridge = this;
        // The returned lambda forwards through the bridge instead of capturing the current
        // handler, so events sent after the swap reach the new handler.
        return (name, bundle) -> bridge.forwardEvent(name, bundle);
    }

    public b_2 createListenerHandler() {
        AnalyticsBridge bridge = this;
        return listener -> bridge.addListener(listener);
    }
}
