// Stand-in for Google Fit (com.google.android.gms:play-services-fitness): SessionsApi, the GoogleApiClient-era
// sessions entry point (Fitness.SessionsApi). Writes go to the same in-memory store as SessionsClient.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.SessionInsertRequest;

public interface SessionsApi {
    PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request);
}
