// Stand-in for Google Play services base (com.google.android.gms:play-services-base): api.GoogleApiClient.
// Connecting always succeeds at once (the stand-in services are local) and calls the connection callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract Context getContext();

    public static final class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<>();
        private final List<Scope> scopes = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            // Failed listeners, apis and scopes are never used.
            final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>(callbacks);
            return new GoogleApiClient() {
                private boolean connected;

                @Override
                public void connect() {
                    // Connects at once, running onConnected before connect returns; the real
                    // client is asynchronous.
                    if (connected) return;
                    connected = true;
                    for (ConnectionCallbacks callback : connectionCallbacks) {
                        callback.onConnected(null);
                    }
                }

                @Override
                public void disconnect() {
                    connected = false;
                }

                @Override
                public boolean isConnected() {
                    return connected;
                }

                @Override
                public Context getContext() {
                    return context;
                }
            };
        }
    }
}
