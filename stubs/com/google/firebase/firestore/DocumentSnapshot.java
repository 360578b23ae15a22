// Stand-in for Firebase Firestore (not served here): one read document, mapped onto a model class.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    /** The document mapped onto the class's fields, or null when the document does not exist. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Mapper.toObject(data, valueType);
    }
}
