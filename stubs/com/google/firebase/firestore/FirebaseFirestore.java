// Stand-in for Firebase Firestore (not served here): an in-memory document store answering with real Tasks.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Documents live only in this process and are lost with it, whereas Firestore keeps them on its
 * server and in a disk cache.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    /** Documents by full path ("users/u1/routes/7"), each a map of encoded fields. */
    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : Mapper.copy(data);
    }

    synchronized void write(String path, Map<String, Object> data, boolean merge) {
        Map<String, Object> stored = documents.get(path);
        if (merge && stored != null) Mapper.merge(stored, data);
        else documents.put(path, data);
    }

    synchronized void remove(String path) {
        documents.remove(path);
    }

    /** Documents directly inside the collection at the path, in insertion order. */
    synchronized List<DocumentSnapshot> list(String collectionPath) {
        List<DocumentSnapshot> out = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            String rest = e.getKey().startsWith(prefix) ? e.getKey().substring(prefix.length()) : null;
            if (rest != null && rest.indexOf('/') < 0) out.add(new DocumentSnapshot(Mapper.copy(e.getValue())));
        }
        return out;
    }
}
