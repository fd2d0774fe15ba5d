// Stand-in for Cloud Firestore, which no registry here serves: one in-memory store for the whole
// process. Results come back as com.google.android.gms.tasks Tasks, so their listeners, like the
// snapshot listeners, run on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Each document's fields, by its path "collection/id", in the order the documents were made. */
    final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * Unlike Firestore, this needs no initialized FirebaseApp and never throws.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Runs the function once; its updates are written together only when it returns and every
     * updated document exists. Otherwise the task fails and nothing is written.
     */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> function) {
        Transaction transaction = new Transaction(this);
        try {
            // The function runs once, immediately, on the calling thread, and the returned Task is
            // already complete; Firestore runs it off the main thread and may retry it.
            TResult result = function.apply(transaction);
            transaction.commit();
            return Tasks.forResult(result);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    DocumentSnapshot snapshot(String path) {
        Map<String, Object> data = documents.get(path);
        return new DocumentSnapshot(path.substring(path.indexOf('/') + 1),
                data == null ? null : new HashMap<>(data));
    }

    void set(String path, Object bean) {
        Map<String, Object> data = new HashMap<>();
        // Only public get… methods become fields here; Firestore's mapper also reads is… getters
        // and public fields and honours @Exclude.
        for (Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            if (name.startsWith("get") && method.getParameterTypes().length == 0 && !name.equals("getClass")) {
                try {
                    data.put(field(name), value(method.invoke(bean)));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        write(path, data);
    }

    void update(String path, Map<String, Object> fields) throws FirebaseFirestoreException {
        if (!documents.containsKey(path)) {
            throw new FirebaseFirestoreException("No document to update: " + path);
        }
        Map<String, Object> data = new HashMap<>(documents.get(path));
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            data.put(field.getKey(), value(field.getValue()));
        }
        write(path, data);
    }

    ListenerRegistration addSnapshotListener(final String path, final EventListener<DocumentSnapshot> listener) {
        if (!listeners.containsKey(path)) {
            listeners.put(path, new ArrayList<EventListener<DocumentSnapshot>>());
        }
        listeners.get(path).add(listener);
        deliver(path, listener, snapshot(path));
        return new ListenerRegistration() {
            @Override
            public void remove() {
                listeners.get(path).remove(listener);
            }
        };
    }

    private void write(String path, Map<String, Object> data) {
        documents.put(path, data);
        if (listeners.containsKey(path)) {
            DocumentSnapshot snapshot = snapshot(path);
            for (EventListener<DocumentSnapshot> listener : listeners.get(path)) {
                deliver(path, listener, snapshot);
            }
        }
    }

    private void deliver(final String path, final EventListener<DocumentSnapshot> listener,
                         final DocumentSnapshot snapshot) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.get(path).contains(listener)) {
                    listener.onEvent(snapshot, null);
                }
            }
        });
    }

    /** "getHighScore" and "setHighScore" both name the field "highScore". */
    static String field(String accessor) {
        return Character.toLowerCase(accessor.charAt(3)) + accessor.substring(4);
    }

    /** Whole numbers are stored as Long. */
    static Object value(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        return value;
    }
}
