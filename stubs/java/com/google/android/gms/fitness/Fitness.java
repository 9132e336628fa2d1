// Stand-in for Google Fit (com.google.android.gms:play-services-fitness): Fitness, the entry point to the clients.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.SessionInsertRequest;

public final class Fitness {
    public static final Api<Void> SESSIONS_API = new Api<>("Fitness.SESSIONS_API");
    public static final Api<Void> HISTORY_API = new Api<>("Fitness.HISTORY_API");

    public static final SessionsApi SessionsApi = new SessionsApi() {
        @Override
        public PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request) {
            if (client == null || !client.isConnected()) return PendingResult.of(new Status(4, "client not connected"));
            LocalFitStore.insert(request);
            return PendingResult.of(Status.RESULT_SUCCESS);
        }
    };

    private Fitness() {
    }

    /**
     * Context unused in this stub; the real call builds the client on it.
     */
    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(account);
    }

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        return new SessionsClient(account);
    }
}
