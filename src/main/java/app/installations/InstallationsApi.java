/*
 * Declares two asynchronous lookups, an installation id and an installation auth token, each
 * delivered as a Task.
 */
package app.installations;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface InstallationsApi {
    Task<String> getId();
    Task<InstallationTokenResult> getAuthToken(boolean force);
}
