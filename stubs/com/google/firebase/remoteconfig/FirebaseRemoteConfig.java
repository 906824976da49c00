// Stand-in for Firebase Remote Config (setDefaults, fetch, activateFetched and the typed getters).
// The service's values are fetched from the game server stand-in, at the address of the
// "spilsdk.server" setting, as the "data" of its answer to the name "firebaseRemoteConfig".
// Values are kept as text; a key with no value gives the type's default.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<String, String>();
    private final Map<String, String> active = new HashMap<String, String>();
    private Map<String, String> fetched;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * cacheExpirationSeconds is ignored in this stub, so every call makes a new request, unlike
     * Firebase, which serves its cached values until they are older than that many seconds.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        final Task<Void> task = new Task<Void>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("spilsdk.server") + "/firebase/remoteconfig").openConnection();
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write("{\"name\":\"firebaseRemoteConfig\"}".getBytes(StandardCharsets.UTF_8));
                    }
                    JSONObject data;
                    try (InputStream in = connection.getInputStream()) {
                        data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
                    }
                    Map<String, String> values = new HashMap<String, String>();
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        values.put(key, data.get(key).toString());
                    }
                    synchronized (FirebaseRemoteConfig.this) {
                        fetched = values;
                    }
                    task.setComplete(null);
                } catch (Exception e) {
                    task.setComplete(e);
                }
            }
        }).start();
        return task;
    }

    /** Makes the last fetched values the active ones; false when nothing new was fetched. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    private synchronized String value(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        // Only the text "true", in any case, gives true in this stub, unlike Firebase, which also
        // reads values such as "1", "yes" or "on" as true.
        return Boolean.parseBoolean(value(key));
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(value(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(value(key));
        } catch (NullPointerException | NumberFormatException e) {
            return 0.0;
        }
    }
}
