// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: defaults only. There is no server,
// so fetchAndActivate activates nothing (its Task succeeds with false) and the getters answer
// from the defaults set, else the static defaults ("" and 0).
package com.google.firebase.remoteconfig;

import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile Map<String, String> defaults = Collections.emptyMap();
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {}

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Replaces the defaults; values are kept as strings, as the real library does. */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        Map<String, String> copy = new HashMap<>();
        for (Map.Entry<String, Object> e : defaults.entrySet()) {
            Object v = e.getValue();
            copy.put(e.getKey(), v instanceof byte[] ? new String((byte[]) v) : String.valueOf(v));
        }
        this.defaults = Collections.unmodifiableMap(copy);
        return Tasks.forResult(null);
    }

    /** No server to fetch from: nothing is activated and the Task succeeds with false. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        String value = defaults.get(key);
        if (value != null) return value;
        Log.w(TAG, "No value of type 'String' exists for parameter key '" + key + "'.");
        return DEFAULT_VALUE_FOR_STRING;
    }

    public long getLong(String key) {
        String value = defaults.get(key);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException ignored) {
                // Falls through to the static default, as a non-numeric value does in the library.
            }
        }
        Log.w(TAG, "No value of type 'Long' exists for parameter key '" + key + "'.");
        return DEFAULT_VALUE_FOR_LONG;
    }
}
