/*
 * Stand-in for the Firebase Realtime Database client: a read of one path, optionally ordered by a
 * child's value and limited to a range of that value (see FirebaseDatabase).
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query {

    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;
    private final String start, end;

    Query(FirebaseDatabase db, List<String> path, String orderBy, String start, String end) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    public Query orderByChild(String child) {
        return new Query(db, path, child, null, null);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, value, value);
    }

    public Query startAt(String value) {
        return new Query(db, path, orderBy, value, end);
    }

    public Query endAt(String value) {
        return new Query(db, path, orderBy, start, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // The query is ignored, so the listener is dropped from every path and query it was added
        // to; Firebase removes it only from the query this is called on.
        db.removeListener(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.post(this, listener);
    }

    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        JsonElement value = db.get(path);
        // Without orderByChild, any startAt, endAt or equalTo range is ignored and the whole value
        // comes back, whereas Firebase applies such a range to priorities.
        if (orderBy == null || value == null || !value.isJsonObject()) {
            return new DataSnapshot(key, value, null);
        }
        final JsonObject all = value.getAsJsonObject();
        List<String> keys = FirebaseDatabase.sortedKeys(all);
        // A stable sort, so children with equal values stay in key order.
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return compareValues(childValue(all, a), childValue(all, b));
            }
        });
        JsonObject matching = new JsonObject();
        List<String> order = new ArrayList<>();
        for (String child : keys) {
            JsonElement v = childValue(all, child);
            if ((start == null || compareValues(v, new JsonPrimitive(start)) >= 0)
                    && (end == null || compareValues(v, new JsonPrimitive(end)) <= 0)) {
                matching.add(child, all.get(child));
                order.add(child);
            }
        }
        return new DataSnapshot(key, matching.size() == 0 ? null : matching, order);
    }

    private JsonElement childValue(JsonObject all, String key) {
        JsonElement child = all.get(key);
        return child.isJsonObject() ? child.getAsJsonObject().get(orderBy) : null;
    }

    /**
     * Firebase's value order: null, false, true, numbers, strings, objects.
     */
    private static int compareValues(JsonElement a, JsonElement b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0 || rank(a) < 3 || rank(a) == 5) {
            return rank;
        }
        return rank(a) == 3 ? Double.compare(a.getAsDouble(), b.getAsDouble()) : a.getAsString().compareTo(b.getAsString());
    }

    private static int rank(JsonElement e) {
        if (e == null) {
            return 0;
        }
        if (e.isJsonObject()) {
            return 5;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? (p.getAsBoolean() ? 2 : 1) : p.isNumber() ? 3 : 4;
    }
}
