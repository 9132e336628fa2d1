// Stand-in for Google Fit (com.google.android.gms:play-services-fitness): HistoryClient. Inserted data points are
// kept in memory and returned by readData (newest first). Calls need the account's Fit scopes.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HistoryClient {
    private final GoogleSignInAccount account;

    HistoryClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * Already complete on return; the real task finishes once the Fit service answers.
     */
    public Task<Void> insertData(DataSet dataSet) {
        try {
            LocalFitStore.checkAccess(account, dataSet.getDataType(), FitnessOptions.ACCESS_WRITE);
        } catch (ApiException e) {
            return Tasks.forException(e);
        }
        LocalFitStore.insert(dataSet);
        return Tasks.forResult(null);
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        try {
            for (DataType dataType : request.getDataTypes()) {
                LocalFitStore.checkAccess(account, dataType, FitnessOptions.ACCESS_READ);
            }
        } catch (ApiException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(LocalFitStore.read(request));
    }
}
