/*
 * Supplies the remote-data step of the file sync worker. The device's current data is built as
 * JSON and returned unchanged when the remote copy is empty; otherwise it is merged with the
 * remote copy, remote first.
 */
package app.sync2;

import android.text.TextUtils;

import app.sync.FileSyncUserDataWorker;

public class PreferenceStore extends FileSyncUserDataWorker {

    @Override
    public String transformRemoteData(String remoteData) {
        String localData = DataSyncManager.getSharedInstance().buildLocalJson(getContext());
        if (TextUtils.isEmpty(remoteData)) {
            return localData;
        }
        remoteData = DataSyncManager.getSharedInstance().merge(getContext(),remoteData,localData);
        return remoteData;
    }
}
