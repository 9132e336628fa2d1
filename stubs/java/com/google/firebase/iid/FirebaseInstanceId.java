// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): FirebaseInstanceId. The id and token are
// made locally once (random) and kept in the app's private preferences "firebase_iid_stand_in"; nothing is
// registered anywhere.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        this.prefs = context.getSharedPreferences("firebase_iid_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
        return instance;
    }

    public String getId() {
        return value("id");
    }

    /**
     * Already complete here; the real task completes after the server returns the token.
     */
    public Task<InstanceIdResult> getInstanceId() {
        final String id = getId();
        final String token = value("token");
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private synchronized String value(String key) {
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }
}
