// Stand-in for Cloud Firestore's DocumentSnapshot (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return id;
    }

    /** The fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data;
    }

    public Long getLong(String field) {
        Number value = data == null ? null : (Number) data.get(field);
        return value == null ? null : value.longValue();
    }

    /** Sets each stored field through the class's setter, narrowing Long to int where needed. */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        try {
            T object = valueType.getConstructor().newInstance();
            for (Method method : valueType.getMethods()) {
                if (method.getName().startsWith("set") && method.getParameterTypes().length == 1) {
                    Object value = data.get(FirebaseFirestore.field(method.getName()));
                    Class<?> type = method.getParameterTypes()[0];
                    if (value instanceof Long && (type == int.class || type == Integer.class)) {
                        // Firestore throws on values outside the int range; this cast wraps them.
                        value = ((Long) value).intValue();
                    }
                    // Unlike Firestore, which leaves absent properties untouched, a missing field
                    // here still passes null to an object-typed setter.
                    if (value != null || !type.isPrimitive()) {
                        method.invoke(object, value);
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
