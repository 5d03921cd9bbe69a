// Stand-in for Cloud Firestore's document snapshot.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DocumentSnapshot {
    private final JsonElement json;

    DocumentSnapshot(JsonElement json) {
        this.json = json;
    }

    public boolean exists() {
        return json != null && !json.isJsonNull();
    }

    /**
     * Maps with Gson's field rules, not Firestore's own bean mapping.
     */
    public <T> T toObject(Class<T> type) {
        return exists() ? new Gson().fromJson(json, type) : null;
    }
}
