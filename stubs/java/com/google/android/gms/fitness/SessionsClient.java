// Stand-in for Google Fit (com.google.android.gms:play-services-fitness): SessionsClient. Inserted sessions (and
// their data sets) are kept in memory and returned by readSession. Calls need the account's Fit scopes.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SessionsClient {
    private final GoogleSignInAccount account;

    SessionsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * Completes at once from memory; the real task waits on the Fit service.
     */
    public Task<Void> insertSession(SessionInsertRequest request) {
        try {
            LocalFitStore.checkAccess(account, DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE);
            for (DataSet dataSet : request.getDataSets()) {
                LocalFitStore.checkAccess(account, dataSet.getDataType(), FitnessOptions.ACCESS_WRITE);
            }
        } catch (ApiException e) {
            return Tasks.forException(e);
        }
        LocalFitStore.insert(request);
        return Tasks.forResult(null);
    }

    public Task<SessionReadResponse> readSession(SessionReadRequest request) {
        try {
            LocalFitStore.checkAccess(account, DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_READ);
        } catch (ApiException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(LocalFitStore.read(request));
    }
}
