/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry here).
 * It keeps one JSON tree in memory, loaded from the file named by the system property
 * "firebase.database.file" (none: an empty database). Writes stay in that tree, value listeners
 * fire again after each write at, above or below their path until they are removed, callbacks
 * run on the main looper, and children come in Firebase's order. Gson maps values to and from classes.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    public static final String FILE_SETTING = "firebase.database.file";
    static final Gson GSON = new Gson();

    private static FirebaseDatabase instance;
    private static String instanceFile;

    private JsonElement root;
    private final List<Object[]> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(String file) {
        if (file != null) {
            // Unlike the Firebase client, which syncs with a server, this reads its data once from
            // the named file, and writes are never saved back to that file.
            try (Reader reader = new FileReader(file)) {
                root = normalize(JsonParser.parseReader(reader));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read database file " + file, e);
            }
        }
    }

    /**
     * One database per data file: naming another file in the setting starts a fresh one.
     */
    public static synchronized FirebaseDatabase getInstance() {
        String file = System.getProperty(FILE_SETTING);
        // Firebase keeps one instance per app for the life of the process, but here a change of
        // the file setting gives a fresh instance, and the earlier instance's in-memory writes and
        // listeners are not carried over to it.
        if (instance == null || (file == null ? instanceFile != null : !file.equals(instanceFile))) {
            instance = new FirebaseDatabase(file);
            instanceFile = file;
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    JsonElement get(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    void set(List<String> path, JsonElement value) {
        root = with(root, path, 0, value);
        for (Object[] registration : new ArrayList<>(listeners)) {
            List<String> listened = ((Query) registration[0]).path;
            if (startsWith(listened, path) || startsWith(path, listened)) {
                post((Query) registration[0], (ValueEventListener) registration[1]);
            }
        }
    }

    private static JsonElement with(JsonElement node, List<String> path, int depth, JsonElement value) {
        if (depth == path.size()) {
            return value;
        }
        JsonObject object = node != null && node.isJsonObject() ? node.getAsJsonObject() : new JsonObject();
        JsonElement child = with(object.get(path.get(depth)), path, depth + 1, value);
        if (child == null) {
            object.remove(path.get(depth));
        } else {
            object.add(path.get(depth), child);
        }
        return object.size() == 0 ? null : object;
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    void addListener(Query query, ValueEventListener listener) {
        listeners.add(new Object[]{query, listener});
        post(query, listener);
    }

    void removeListener(ValueEventListener listener) {
        for (Object[] registration : new ArrayList<>(listeners)) {
            if (registration[1] == listener) {
                listeners.remove(registration);
            }
        }
    }

    void post(final Query query, final ValueEventListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(query.snapshot());
            }
        });
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Stored form: no arrays (their items are keyed "0", "1", ...), no nulls, no empty objects, and
     * whole numbers kept as longs.
     */
    static JsonElement normalize(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            JsonObject object = new JsonObject();
            for (int i = 0; i < array.size(); i++) {
                object.add(String.valueOf(i), array.get(i));
            }
            element = object;
        }
        if (element.isJsonObject()) {
            JsonObject result = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement child = normalize(entry.getValue());
                if (child != null) {
                    result.add(entry.getKey(), child);
                }
            }
            return result.size() == 0 ? null : result;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            double number = primitive.getAsDouble();
            if (number == Math.rint(number) && Math.abs(number) < 9.0e15) {
                return new JsonPrimitive((long) number);
            }
            return new JsonPrimitive(number);
        }
        return primitive;
    }

    static JsonElement toTree(Object value) {
        return normalize(GSON.toJsonTree(value));
    }

    /**
     * What getValue() gives: maps in key order, Long or Double, String, Boolean.
     */
    static Object toJava(JsonElement element) {
        if (element == null) {
            return null;
        }
        // An object always comes back as a Map here, even one keyed "0", "1", "2"; Firebase's
        // getValue gives a List for such array-like data.
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : sortedKeys(element.getAsJsonObject())) {
                map.put(key, toJava(element.getAsJsonObject().get(key)));
            }
            return map;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double number = primitive.getAsDouble();
            return number == Math.rint(number) && Math.abs(number) < 9.0e15 ? (Object) primitive.getAsLong() : (Object) number;
        }
        return primitive.getAsString();
    }

    /**
     * Firebase's key order: keys that are 32-bit integers first, by value, then the rest as
     * strings.
     */
    static List<String> sortedKeys(JsonObject object) {
        List<String> keys = new ArrayList<>(object.keySet());
        Collections.sort(keys, KEY_ORDER);
        return keys;
    }

    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
