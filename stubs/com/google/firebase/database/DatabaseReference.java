/*
 * Stand-in for the Firebase Realtime Database client: a path in the tree that can be read, pushed
 * under and changed in a transaction (see FirebaseDatabase).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushCounter;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null, null);
    }

    public DatabaseReference child(String childPath) {
        List<String> full = new ArrayList<>(path);
        for (String segment : childPath.split("/")) {
            if (!segment.isEmpty()) {
                full.add(segment);
            }
        }
        return new DatabaseReference(db, full);
    }

    /**
     * A new child whose key sorts after every key pushed before it: eight characters of the time
     * and twelve of a counter, in an alphabet that sorts in ASCII order.
     */
    public DatabaseReference push() {
        long now = System.currentTimeMillis();
        synchronized (DatabaseReference.class) {
            pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
            lastPushTime = now;
            return child(encode(now, 8) + encode(pushCounter, 12));
        }
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        return new String(chars);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void runTransaction(final Transaction.Handler handler) {
        db.post(new Runnable() {
            @Override
            public void run() {
                com.google.gson.JsonElement current = db.get(path);
                MutableData data = new MutableData(current == null ? null : current.deepCopy());
                Transaction.Result result = handler.doTransaction(data);
                boolean committed = result != null && result.data != null;
                if (committed) {
                    db.set(path, result.data.element());
                }
                handler.onComplete(null, committed, snapshot());
            }
        });
    }
}
