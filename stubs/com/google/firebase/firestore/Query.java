// Stand-in for Cloud Firestore's Query (see FirebaseFirestore): equality filters and one ordering.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Filters and sorts the documents held in memory at once, so get() returns a task that is already
 * complete, unlike Firestore's asynchronous read.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String collection;
    private final Map<String, Object> equalTo;
    private final String orderBy;
    private final Direction direction;

    Query(FirebaseFirestore db, String collection, Map<String, Object> equalTo, String orderBy,
          Direction direction) {
        this.db = db;
        this.collection = collection;
        this.equalTo = equalTo;
        this.orderBy = orderBy;
        this.direction = direction;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> filters = new LinkedHashMap<>(equalTo);
        filters.put(field, FirebaseFirestore.value(value));
        return new Query(db, collection, filters, orderBy, direction);
    }

    /** Documents that lack the field are left out of the result. */
    public Query orderBy(String field, Direction direction) {
        return new Query(db, collection, equalTo, field, direction);
    }

    public Task<QuerySnapshot> get() {
        String prefix = collection + "/";
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : db.documents.entrySet()) {
            Map<String, Object> data = document.getValue();
            if (document.getKey().startsWith(prefix) && data.entrySet().containsAll(equalTo.entrySet())
                    && (orderBy == null || data.get(orderBy) != null)) {
                found.add(new QueryDocumentSnapshot(document.getKey().substring(prefix.length()),
                        new HashMap<>(data)));
            }
        }
        if (orderBy != null) {
            Comparator<QueryDocumentSnapshot> order = new Comparator<QueryDocumentSnapshot>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                    return ((Comparable<Object>) a.getData().get(orderBy)).compareTo(b.getData().get(orderBy));
                }
            };
            Collections.sort(found, direction == Direction.DESCENDING ? Collections.reverseOrder(order) : order);
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }
}
