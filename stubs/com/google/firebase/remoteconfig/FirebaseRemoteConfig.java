/*
 * Stand-in for Firebase Remote Config, which is not served here. There is no remote-config
 * server to reach, so every fetch completes unsuccessfully and callers keep their own defaults.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The interval is ignored; real Remote Config skips the network fetch while cached values are
     * younger.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forException(new IOException("no remote-config server"));
    }

    /** Nothing was fetched, so nothing is activated. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /** No value was ever fetched: the empty string, as for any key without a value. */
    public String getString(String key) {
        return "";
    }
}
