package app.installations;

import com.google.firebase.installations.g_2;

import async.AsyncResult;

/**
 * Asynchronous access to the installation id and its auth token; force requests a fresh token.
 */
public interface InstallationsApi {
    AsyncResult<String> getId();
    AsyncResult<g_2> getAuthToken(boolean force);
}
