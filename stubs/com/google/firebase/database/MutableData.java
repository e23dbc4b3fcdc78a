/*
 * Stand-in for the Firebase Realtime Database client: the value a transaction reads and rewrites
 * (see FirebaseDatabase). A child writes through to the data it came from.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MutableData {

    private final MutableData parent;
    private final String key;
    private JsonElement value;

    MutableData(JsonElement value) {
        this.parent = null;
        this.key = null;
        this.value = value;
    }

    private MutableData(MutableData parent, String key) {
        this.parent = parent;
        this.key = key;
    }

    JsonElement element() {
        if (parent == null) {
            return value;
        }
        JsonElement p = parent.element();
        return p != null && p.isJsonObject() ? p.getAsJsonObject().get(key) : null;
    }

    private void put(JsonElement v) {
        if (parent == null) {
            value = v;
            return;
        }
        JsonElement p = parent.element();
        JsonObject object = p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
        if (v == null) {
            object.remove(key);
        } else {
            object.add(key, v);
        }
        parent.put(object.size() == 0 ? null : object);
    }

    public Object getValue() {
        return FirebaseDatabase.toJava(element());
    }

    public void setValue(Object newValue) {
        put(FirebaseDatabase.toTree(newValue));
    }

    /**
     * Path segments are accepted here without any check, while Firebase's child throws a
     * DatabaseException for a path holding '.', '#', '$', '[' or ']'.
     */
    public MutableData child(String path) {
        MutableData node = this;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                node = new MutableData(node, segment);
            }
        }
        return node;
    }
}
