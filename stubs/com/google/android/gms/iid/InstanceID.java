// Stand-in for the GCM client's InstanceID: gives the app one registration token per sender id.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Tokens here join the sender id and a random UUID, with no network; scope is ignored.
 */
public class InstanceID {
    private static final InstanceID instance = new InstanceID();

    private final Map<String, String> tokens = new HashMap<String, String>();

    public static InstanceID getInstance(Context context) {
        return instance;
    }

    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String token = tokens.get(authorizedEntity);
        if (token == null) {
            token = authorizedEntity + ":" + UUID.randomUUID();
            tokens.put(authorizedEntity, token);
        }
        return token;
    }
}
