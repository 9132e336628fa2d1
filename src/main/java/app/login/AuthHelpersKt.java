/*
 * These static helpers read the Firebase sign-in state and values stored in LoginSp. Every
 * Firebase lookup goes through getAuthInstance, which returns null on failure. A null auth
 * therefore reads as logged out, gives the user folder "0" and makes the getters return their
 * defaults. Per-user backup files live under the cache directory at user_data/<uid or "0">.
 * getRemoteBackupPath builds the same path relative to that directory.
 */
package app.login;

import android.content.Context;

import analytics.ErrorReporter;
import androidx.core.lg.LoginSp;
import androidx.core.lg.sync.SyncStatus;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import kotlin.jvm.internal.Intrinsics;
import com.zj.lib.tts.AppContext;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public final class AuthHelpersKt {
    /**
     * Any exception from getInstance is wrapped in a LoginException, printed and sent to
     * ErrorReporter. A failure while reporting is only printed. Callers must handle the null
     * return.
     */
    public static final FirebaseAuth getAuthInstance() {
        try {
            return FirebaseAuth.getInstance();
        } catch (Exception e) {
            Exception loginException = new LoginException("FirebaseAuth.getInstance() error (" + e.getMessage() + ')', e);
            loginException.printStackTrace();
            try {
                ErrorReporter.report(AppContext.getContext(), loginException);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Mask bit 1 makes the default value "".
     */
    public static String getUserEmail$default(String defaultValue, int mask, Object marker) {
        if ((mask & 1) != 0) {
            defaultValue = "";
        }
        return getUserEmail(defaultValue);
    }

    /**
     * The stored name is parsed with Provider.valueOf. Any exception, such as an unknown name,
     * falls back to GOOGLE.
     */
    public static final Provider getLoginType() {
        try {
            return Provider.valueOf(LoginSp.INSTANCE.getLoginType());
        } catch (Exception e) {
            e.printStackTrace();
            return Provider.GOOGLE;
        }
    }

    /**
     * The file is resolved on each call from the current user's folder, so two users get separate
     * files. Missing directories and an empty file are created before the file is returned.
     */
    private static final File userDataFile(Context context, String fileName) throws IOException {
        File cacheDir = context.getCacheDir();
        Intrinsics.checkExpressionValueIsNotNull(cacheDir, "context.cacheDir");
        File file = new File(cacheDir.getAbsolutePath() + "/user_data/" + getUserFolder());
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(file, fileName);
        if (!file2.exists()) {
            file2.createNewFile();
        }
        return file2;
    }

    public static final File getMergedBackupFile(Context context) throws IOException {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return userDataFile(context, "merged_backup.json");
    }

    public static final SyncStatus getSyncStatus() {
        return LoginSp.INSTANCE.getSyncStatus();
    }

    /**
     * When no user is signed in the result is "", even if an account id is stored.
     */
    public static final String getSavedAccountId() {
        String str;
        if (isLoggedIn()) {
            str = LoginSp.INSTANCE.getAccountId();
        } else {
            str = "";
        }
        return str;
    }

    public static final File getRemoteBackupFile(Context context) throws IOException {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return userDataFile(context, "remote_backup.json");
    }

    public static final String getRemoteBackupPath() {
        return "user_data/" + getUserFolder() + "/remote_backup.json";
    }

    /**
     * When signed out, defaultValue is returned. When signed in, the account email is used. If
     * that is null or empty, the first non-empty provider email is used: providers [null, "a@x"]
     * give "a@x". If no provider has one, the account's own null or empty email is returned, not
     * defaultValue.
     */
    public static final String getUserEmail(String defaultValue) {
        if (isLoggedIn()) {
            FirebaseAuth authInstance = getAuthInstance();
            FirebaseUser user;
            String email;
            if (authInstance != null && (user = authInstance.getCurrentUser()) != null) {
                email = user.getEmail();
            } else {
                email = null;
            }
            // Without an account email, the first non-empty provider email is used.
            if ((email == null || email.length() == 0) && authInstance != null && authInstance.getCurrentUser() != null) {
                FirebaseUser currentUser = authInstance.getCurrentUser();
                if (currentUser == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(currentUser, "auth.currentUser!!");
                Iterator<? extends UserInfo> it = currentUser.getProviderData().iterator();
                while (it.hasNext()) {
                    UserInfo next = it.next();
                    String providerEmail;
                    if (next == null || (providerEmail = next.getEmail()) == null) {
                        providerEmail = "";
                    }
                    Intrinsics.checkExpressionValueIsNotNull(providerEmail, "providerData?.email ?: \"\"");
                    if (providerEmail.length() > 0) {
                        return providerEmail;
                    }
                }
            }
            defaultValue = email;
        }
        return defaultValue;
    }

    public static String getUserName$default(String defaultValue, int mask, Object marker) {
        if ((mask & 1) != 0) {
            defaultValue = "";
        }
        return getUserName(defaultValue);
    }

    /**
     * When signed out, defaultValue is returned. When signed in, the display name is returned, and
     * it may be null. If the user disappears between the two lookups, null is returned.
     */
    public static final String getUserName(String defaultValue) {
        if (isLoggedIn()) {
            FirebaseAuth authInstance = getAuthInstance();
            if (authInstance != null) {
                FirebaseUser currentUser = authInstance.getCurrentUser();
                if (currentUser != null) {
                    return currentUser.getDisplayName();
                }
            }
            defaultValue = null;
        }
        return defaultValue;
    }

    public static final String getUserFolder() {
        FirebaseAuth authInstance;
        FirebaseUser currentUser;
        String uid;
        // The folder is the current uid, or "0" when there is no auth, no user or no uid.
        return ((authInstance = getAuthInstance()) == null || (currentUser = authInstance.getCurrentUser()) == null || (uid = currentUser.getUid()) == null) ? "0" : uid;
    }

    /**
     * Each call fetches the auth instance again, so it reflects the current sign-in state.
     */
    public static final boolean isLoggedIn() {
        FirebaseAuth authInstance = getAuthInstance();
        return (authInstance != null ? authInstance.getCurrentUser() : null) != null;
    }
}
