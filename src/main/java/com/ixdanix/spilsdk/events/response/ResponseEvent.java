package com.ixdanix.spilsdk.events.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to an event: the name of the event it answers, its type and action, and
 * its data.
 */
public class ResponseEvent {
    private String name;
    private String type;
    private String action;
    private JSONObject data = new JSONObject();

    public static ResponseEvent Build(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object; the caller must handle it.
        JSONObject object = new JSONObject(json);
        ResponseEvent responseEvent = new ResponseEvent();
        // The null fallback keeps a missing field null rather than empty.
        responseEvent.name = object.optString("name", null);
        responseEvent.type = object.optString("type", null);
        responseEvent.action = object.optString("action", null);
        // A missing or non-object data leaves the empty object, so getData never returns null.
        if (object.optJSONObject("data") != null) {
            responseEvent.data = object.getJSONObject("data");
        }
        return responseEvent;
    }

    /**
     * The answer the SDK makes itself when the server gives none it can read.
     */
    public static ResponseEvent error(String name, String message) {
        ResponseEvent responseEvent = new ResponseEvent();
        // The action stays null; only the name and the error type are set.
        responseEvent.name = name;
        responseEvent.type = "error";
        try {
            // A null message makes put remove the key, leaving data empty.
            responseEvent.data.put("message", message);
        } catch (JSONException ignored) {
        }
        return responseEvent;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getData() {
        return data;
    }

    public boolean isError() {
        return "error".equals(type);
    }

    /**
     * @param indented true for indented text, false for one line.
     */
    public String toJSONString(boolean indented) {
        try {
            JSONObject object = new JSONObject();
            object.put("name", name);
            object.put("type", type);
            object.put("action", action);
            object.put("data", data);
            return indented ? object.toString(2) : object.toString();
        } catch (JSONException e) {
            // Reached only if a put fails; the caller then gets an empty object as text.
            return "{}";
        }
    }
}
