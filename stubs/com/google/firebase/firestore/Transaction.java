// Stand-in for Cloud Firestore's Transaction (see FirebaseFirestore): reads at once, keeps its
// updates until FirebaseFirestore.runTransaction writes them together.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads go straight to the store even after update calls, whereas Firestore rejects a read that
 * follows a write in the same transaction.
 */
public class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore db;
    private final Map<String, Map<String, Object>> updates = new LinkedHashMap<>();

    Transaction(FirebaseFirestore db) {
        this.db = db;
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return db.snapshot(documentRef.path);
    }

    public Transaction update(DocumentReference documentRef, String field, Object value) {
        if (!updates.containsKey(documentRef.path)) {
            updates.put(documentRef.path, new LinkedHashMap<String, Object>());
        }
        updates.get(documentRef.path).put(field, value);
        return this;
    }

    void commit() throws FirebaseFirestoreException {
        for (String path : updates.keySet()) {
            if (!db.documents.containsKey(path)) {
                throw new FirebaseFirestoreException("No document to update: " + path);
            }
        }
        for (Map.Entry<String, Map<String, Object>> update : updates.entrySet()) {
            db.update(update.getKey(), update.getValue());
        }
    }
}
