/*
 * Stand-in for Realm Java (io.realm, realm-android-library 10.x API), written for this build:
 * Realm's native library is built for Android only and its model classes need Realm's bytecode
 * transformer, so it runs on no JVM. This one keeps the objects in memory, per realm name, for the
 * life of the process. Members are those the app calls, with Realm's signatures.
 */
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

/**
 * The objects of one realm (by file name). Managed objects are the stored instances themselves, so
 * a setter called on an object read from a query changes the stored data, as on a managed Realm
 * object; insertOrUpdate and copyToRealm store copies (their links and lists copied too).
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final String name;
    long schemaVersion;
    private final Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<>();
    final ThreadLocal<Realm> threadInstance = new ThreadLocal<>();
    int openInstances;

    private RealmStore(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    static synchronized RealmStore open(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.getRealmFileName());
        if (store == null) {
            store = new RealmStore(configuration.getRealmFileName(), configuration.getSchemaVersion());
            STORES.put(store.name, store);
        } else if (store.schemaVersion < configuration.getSchemaVersion()) {
            // With no migration set, a higher version fails here with IllegalStateException, where
            // Realm throws RealmMigrationNeededException. Only a higher version number starts a
            // migration here, since no stored schema is compared with the model classes.
            if (configuration.getMigration() == null) {
                throw new IllegalStateException("Migration is required due to the following errors:"
                        + " schema version changed from " + store.schemaVersion + " to "
                        + configuration.getSchemaVersion());
            }
            configuration.getMigration().migrate(new DynamicRealm(store), store.schemaVersion,
                    configuration.getSchemaVersion());
            store.schemaVersion = configuration.getSchemaVersion();
        } else if (store.schemaVersion > configuration.getSchemaVersion()) {
            throw new IllegalArgumentException("Provided schema version " + configuration.getSchemaVersion()
                    + " is less than last set version " + store.schemaVersion + ".");
        }
        return store;
    }

    static synchronized boolean delete(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.getRealmFileName());
        if (store != null) {
            synchronized (store) {
                if (store.openInstances > 0) {
                    throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm."
                            + " Remember to close() all the instances of the Realm before deleting its file: "
                            + store.name);
                }
            }
            STORES.remove(store.name);
        }
        return true;
    }

    // ---- model classes, by reflection ----

    /** The fields Realm stores: those of the model class, less static and transient ones. */
    static List<Field> fields(Class<?> modelClass) {
        synchronized (FIELDS) {
            List<Field> fields = FIELDS.get(modelClass);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = modelClass; c != null && c != RealmObject.class && c != Object.class;
                     c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        // Fields are dropped only for being static, transient or synthetic, so a
                        // field marked with Realm's @Ignore annotation is still stored and queried
                        // here, unlike Realm, which leaves @Ignore fields out of the schema.
                        if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                fields = Collections.unmodifiableList(fields);
                FIELDS.put(modelClass, fields);
            }
            return fields;
        }
    }

    static Field field(Class<?> modelClass, String name) {
        for (Field field : fields(modelClass)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    static Field primaryKey(Class<?> modelClass) {
        for (Field field : fields(modelClass)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** The class a field links to: its own type, or the element type of a RealmList. */
    static Class<?> linkedClass(Field field) {
        if (RealmList.class.isAssignableFrom(field.getType())) {
            Type type = field.getGenericType();
            if (type instanceof ParameterizedType) {
                Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (element instanceof Class) {
                    return (Class<?>) element;
                }
            }
            return Object.class;
        }
        return field.getType();
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealmObject realmObject(Object object) {
        if (!(object instanceof RealmObject)) {
            throw new IllegalArgumentException("Only objects extending RealmObject can be stored: "
                    + (object == null ? "null" : object.getClass().getName()));
        }
        return (RealmObject) object;
    }

    // ---- data ----

    synchronized List<RealmObject> all(Class<?> modelClass) {
        List<RealmObject> list = objects.get(modelClass);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    synchronized List<Class<?>> classes() {
        return new ArrayList<>(objects.keySet());
    }

    boolean manages(Object object) {
        return object instanceof RealmObject && ((RealmObject) object).realmStore == this
                && !((RealmObject) object).realmRemoved;
    }

    synchronized <E> E create(Class<E> modelClass) {
        if (primaryKey(modelClass) != null) {
            // Realm refuses this case with a RealmException carrying the same message; this stub
            // throws IllegalStateException instead.
            throw new IllegalStateException("'" + modelClass.getSimpleName()
                    + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        RealmObject object = newManaged(modelClass);
        for (Field field : fields(modelClass)) {
            if (RealmList.class.isAssignableFrom(field.getType())) {
                set(field, object, new RealmList<>(this, object));
            }
        }
        objects.computeIfAbsent(modelClass, c -> new ArrayList<>()).add(object);
        return modelClass.cast(object);
    }

    private RealmObject newManaged(Class<?> modelClass) {
        try {
            Constructor<?> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            RealmObject object = realmObject(constructor.newInstance());
            object.realmStore = this;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create " + modelClass.getName(), e);
        }
    }

    /**
     * Stores a copy of an unmanaged object and of the objects it links to. With update, an object
     * whose primary key is already stored updates that object; without, it is refused.
     */
    synchronized <E> E copyIn(E source, boolean update) {
        return copyIn(source, update, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private <E> E copyIn(E source, boolean update, IdentityHashMap<Object, RealmObject> copied) {
        RealmObject object = realmObject(source);
        if (manages(object)) {
            return source;
        }
        if (object.realmStore != null) {
            throw new IllegalArgumentException("Objects which belong to a deleted object or another Realm can't be copied");
        }
        RealmObject done = copied.get(source);
        if (done != null) {
            return (E) done;
        }
        Class<?> modelClass = source.getClass();
        Field primaryKey = primaryKey(modelClass);
        RealmObject target = null;
        if (primaryKey != null) {
            Object key = get(primaryKey, source);
            for (RealmObject stored : objects.getOrDefault(modelClass, Collections.emptyList())) {
                if (java.util.Objects.equals(get(primaryKey, stored), key)) {
                    target = stored;
                    break;
                }
            }
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key + " .");
            }
        }
        boolean isNew = target == null;
        if (isNew) {
            target = newManaged(modelClass);
        }
        copied.put(source, target);
        for (Field field : fields(modelClass)) {
            Object value = get(field, source);
            if (value instanceof RealmObject) {
                value = copyIn(value, update, copied);
            } else if (RealmList.class.isAssignableFrom(field.getType())) {
                RealmList<Object> list = new RealmList<>(this, target);
                if (value != null) {
                    for (Object element : (RealmList<?>) value) {
                        list.items.add(element instanceof RealmObject ? copyIn(element, update, copied) : element);
                    }
                }
                value = list;
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            }
            set(field, target, value);
        }
        if (isNew) {
            objects.computeIfAbsent(modelClass, c -> new ArrayList<>()).add(target);
        }
        return (E) target;
    }

    /** Removes a stored object; links to it become null and lists drop it, as in Realm. */
    synchronized void remove(RealmObject object) {
        if (!manages(object)) {
            return;
        }
        List<RealmObject> list = objects.get(object.getClass());
        if (list != null) {
            list.removeIf(o -> o == object);
        }
        object.realmRemoved = true;
        for (List<RealmObject> stored : objects.values()) {
            for (RealmObject other : stored) {
                for (Field field : fields(other.getClass())) {
                    Object value = get(field, other);
                    if (value == object) {
                        set(field, other, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).items.removeIf(o -> o == object);
                    }
                }
            }
        }
    }

    synchronized void removeAll(Class<?> modelClass) {
        for (RealmObject object : all(modelClass)) {
            remove(object);
        }
    }
}
