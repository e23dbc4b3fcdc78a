/*
 * Stand-in for the Firebase Realtime Database client: an immutable view of one node of the tree
 * (see FirebaseDatabase).
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final JsonElement value;
    private final List<String> order;

    DataSnapshot(String key, JsonElement value, List<String> order) {
        this.key = key;
        this.value = value;
        this.order = order;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        if (order == null || value == null) {
            return FirebaseDatabase.toJava(value);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (String child : order) {
            map.put(child, FirebaseDatabase.toJava(value.getAsJsonObject().get(child)));
        }
        return map;
    }

    public <T> T getValue(Class<T> valueType) {
        // Maps the node with Gson field by field, unlike the Firebase client, which maps through
        // its own class mapper using public fields and getter/setter properties.
        return value == null ? null : FirebaseDatabase.GSON.fromJson(value, valueType);
    }

    public DataSnapshot child(String path) {
        DataSnapshot node = this;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                JsonElement v = node.value;
                node = new DataSnapshot(segment, v != null && v.isJsonObject() ? v.getAsJsonObject().get(segment) : null, null);
            }
        }
        return node;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (String child : order != null ? order : FirebaseDatabase.sortedKeys(value.getAsJsonObject())) {
                children.add(new DataSnapshot(child, value.getAsJsonObject().get(child), null));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value != null && value.isJsonObject() ? value.getAsJsonObject().size() : 0;
    }
}
