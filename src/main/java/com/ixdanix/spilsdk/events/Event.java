package com.ixdanix.spilsdk.events;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.utils.userid.UserIDGenerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * An event sent to the server: its name, the custom data of the game or the SDK, and the device,
 * user and plugin fields every event carries.
 */
public class Event {
    private final Context context;
    private String name;
    /**
     * Public, so callers can also write to it directly, without put's logging of JSON errors.
     */
    public JSONObject customData = new JSONObject();

    public Event(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * JSONObject.put throws for a NaN or infinite double or a null key; the key is then logged and
     * left out, and the event keeps the rest of its data.
     */
    private void put(String key, Object value) {
        try {
            customData.put(key, value);
        } catch (JSONException e) {
            LoggingUtil.e("Could not add custom data " + key + " to event " + name + ": " + e.getMessage());
        }
    }

    public void addCustomData(String key, String value) {
        put(key, value);
    }

    public void addCustomData(String key, int value) {
        put(key, value);
    }

    public void addCustomData(String key, boolean value) {
        put(key, value);
    }

    public void addCustomData(String key, double value) {
        put(key, value);
    }

    public void addCustomData(String key, long value) {
        put(key, value);
    }

    public void addCustomData(String key, JSONObject value) {
        put(key, value);
    }

    public void addCustomData(String key, JSONArray value) {
        put(key, value);
    }

    /**
     * Returns null when the key is absent.
     */
    public String getCustomDataAsString(String key) {
        // optString alone would give "" for a missing key; has() keeps absent apart from present.
        return customData.has(key) ? customData.optString(key) : null;
    }

    /**
     * A missing key is false; the text "true" counts as true.
     */
    public boolean getCustomDataAsBoolean(String key) {
        return customData.optBoolean(key, false);
    }

    /**
     * The request body sent to the server.
     */
    public JSONObject toJSON() throws JSONException {
        // Device, user and plugin fields are read each time the body is built, not when the event
        // is made, so they reflect the SDK state at that moment.
        SpilSdk spilSdk = SpilSdk.getInstance(context);
        JSONObject json = new JSONObject();
        // A null name makes put remove the key, so the body then has no name field.
        json.put("name", name);
        json.put("data", customData);
        json.put("deviceId", UserIDGenerator.getUniqueDeviceId(context));
        json.put("uid", spilSdk.getSpilUID());
        json.put("userId", spilSdk.getUserId());
        json.put("provider", spilSdk.getUserProvider());
        json.put("pluginName", spilSdk.getPluginName());
        json.put("pluginVersion", spilSdk.getPluginVersion());
        json.put("bundleId", spilSdk.getApplicationPackageName());
        json.put("os", "android");
        return json;
    }
}
