/*
 * Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1), written for this build: ObjectBox's
 * native library is served for x86-64 Linux only, so on other machines the pom's objectbox-stand-in
 * profile compiles this in-memory store in its place. Members and signatures are those of 2.9.1 that
 * the app and its generated *Cursor / *_ / MyObjectBox classes use; data lives in memory per BoxStore.
 */
package io.objectbox;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.RelationInfo;

/**
 * Writes go through the generated cursor of the entity (its put hands the values to the store);
 * reads build a fresh object from the stored row: no-arg constructor, then each property's field,
 * through its converter where it has one.
 */
public class Box<T> {

    private final BoxStore store;
    private final Class<T> entityClass;
    private final EntityInfo<T> entityInfo;
    private final Map<String, Field> fields = new HashMap<>();
    private final Map<Class<?>, PropertyConverter<Object, Object>> converters = new HashMap<>();
    private Constructor<T> constructor;

    Box(BoxStore store, Class<T> entityClass) {
        this.store = store;
        this.entityClass = entityClass;
        this.entityInfo = store.getEntityInfo(entityClass);
    }

    public long getId(T entity) {
        return entityInfo.getIdGetter().getId(entity);
    }

    public T get(long id) {
        return store.read(() -> {
            Map<Integer, Object> row = store.getRow(entityInfo.getEntityId(), id);
            return row != null ? internalRead(id, row) : null;
        });
    }

    public long count() {
        return store.read(() -> (long) store.rows(entityInfo.getEntityId()).size());
    }

    public List<T> getAll() {
        return store.read(() -> {
            List<T> all = new ArrayList<>();
            for (Map.Entry<Long, Map<Integer, Object>> row : store.rows(entityInfo.getEntityId())) {
                all.add(internalRead(row.getKey(), row.getValue()));
            }
            return all;
        });
    }

    public long put(T entity) {
        return store.callInTxInternal(() -> {
            Cursor<T> cursor = Cursor.create(store, entityInfo);
            try {
                return cursor.put(entity);
            } finally {
                cursor.close();
            }
        });
    }

    public void put(@Nullable Collection<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        store.callInTxInternal(() -> {
            for (T entity : entities) {
                put(entity);
            }
            return null;
        });
    }

    public void putBatched(@Nullable Collection<T> entities, int batchSize) {
        if (batchSize < 1) {
            throw new IllegalArgumentException("Batch size must be 1 or greater but was " + batchSize);
        }
        if (entities == null) {
            return;
        }
        Iterator<T> iterator = entities.iterator();
        while (iterator.hasNext()) {
            List<T> batch = new ArrayList<>(batchSize);
            while (iterator.hasNext() && batch.size() < batchSize) {
                batch.add(iterator.next());
            }
            put(batch);
        }
    }

    public boolean remove(long id) {
        return store.callInTxInternal(() -> store.removeRow(entityInfo.getEntityId(), id));
    }

    public boolean remove(T entity) {
        return remove(getId(entity));
    }

    public void remove(@Nullable Collection<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (T entity : entities) {
            ids.add(getId(entity));
        }
        store.callInTxInternal(() -> {
            for (long id : ids) {
                store.removeRow(entityInfo.getEntityId(), id);
            }
            return null;
        });
    }

    public void removeAll() {
        store.callInTxInternal(() -> {
            for (Map.Entry<Long, Map<Integer, Object>> row : store.rows(entityInfo.getEntityId())) {
                store.removeRow(entityInfo.getEntityId(), row.getKey());
            }
            return null;
        });
    }

    public QueryBuilder<T> query() {
        // A fixed 0 goes where ObjectBox's own Box passes the store's native handle, since this
        // store has no native side.
        return new QueryBuilder<>(this, 0, entityInfo.getDbName());
    }

    public List<T> getRelationEntities(RelationInfo<?, T> relationInfo, long id) {
        return store.read(() -> {
            List<T> targets = new ArrayList<>();
            for (long targetId : store.relationIds(relationInfo.relationId, id)) {
                Map<Integer, Object> row = store.getRow(entityInfo.getEntityId(), targetId);
                if (row != null) {
                    targets.add(internalRead(targetId, row));
                }
            }
            return targets;
        });
    }

    // ---- used by the query stand-in ----

    /** The stored rows (property id to value) of this box, by ascending id. */
    public List<Map.Entry<Long, Map<Integer, Object>>> internalRows() {
        return store.read(() -> store.rows(entityInfo.getEntityId()));
    }

    /** A new object holding the values of a stored row. */
    public T internalRead(long id, Map<Integer, Object> row) {
        try {
            if (constructor == null) {
                constructor = entityClass.getDeclaredConstructor();
                constructor.setAccessible(true);
            }
            T entity = constructor.newInstance();
            for (Property<T> property : entityInfo.getAllProperties()) {
                Field field = field(property.name);
                Object value = property.isId ? Long.valueOf(id) : row.get(property.id);
                if (property.converterClass != null) {
                    field.set(entity, converter(property.converterClass).convertToEntityProperty(value));
                } else {
                    setField(entity, field, value);
                }
            }
            Field boxStoreField = field("__boxStore");
            if (boxStoreField != null && boxStoreField.getType() == BoxStore.class) {
                boxStoreField.set(entity, store);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not read " + entityClass.getName() + " " + id, e);
        }
    }

    private Field field(String name) {
        return fields.computeIfAbsent(name, n -> {
            for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(n);
                    field.setAccessible(true);
                    return field;
                } catch (NoSuchFieldException ignored) {
                    // look in the superclass
                }
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private PropertyConverter<Object, Object> converter(Class<?> converterClass) throws ReflectiveOperationException {
        PropertyConverter<Object, Object> converter = converters.get(converterClass);
        if (converter == null) {
            Constructor<?> c = converterClass.getDeclaredConstructor();
            c.setAccessible(true);
            converter = (PropertyConverter<Object, Object>) c.newInstance();
            converters.put(converterClass, converter);
        }
        return converter;
    }

    private static void setField(Object entity, Field field, Object value) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == boolean.class || type == Boolean.class) {
            if (value != null) {
                field.set(entity, ((Number) value).longValue() != 0);
            } else if (type == Boolean.class) {
                field.set(entity, null);
            }
        } else if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            if (value == null) {
                if (!type.isPrimitive()) {
                    field.set(entity, null);
                }
                return;
            }
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                field.set(entity, number.intValue());
            } else if (type == long.class || type == Long.class) {
                field.set(entity, number.longValue());
            } else if (type == short.class || type == Short.class) {
                field.set(entity, number.shortValue());
            } else if (type == byte.class || type == Byte.class) {
                field.set(entity, number.byteValue());
            } else if (type == float.class || type == Float.class) {
                field.set(entity, number.floatValue());
            } else if (type == double.class || type == Double.class) {
                field.set(entity, number.doubleValue());
            } else if (type == char.class) {
                field.set(entity, (char) number.intValue());
            }
        } else if (type == Date.class) {
            field.set(entity, value != null ? new Date(((Number) value).longValue()) : null);
        } else if (type == byte[].class) {
            field.set(entity, value != null ? ((byte[]) value).clone() : null);
        } else {
            field.set(entity, value);
        }
    }
}
