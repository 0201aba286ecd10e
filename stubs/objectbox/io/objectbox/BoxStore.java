/*
 * Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1), written for this build: ObjectBox's
 * native library is served for x86-64 Linux only, so on other machines the pom's objectbox-stand-in
 * profile compiles this in-memory store in its place. Members and signatures are those of 2.9.1 that
 * the app and its generated *Cursor / *_ / MyObjectBox classes use; data lives in memory per BoxStore.
 */
package io.objectbox;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the objects of each entity as rows (property id to value) keyed by object id, and the
 * links of each to-many relation. A write runs under one lock, as the native store allows one write
 * transaction at a time; an exception thrown inside runInTx rolls back everything it wrote.
 */
public class BoxStore implements Closeable {

    private final Map<Class<?>, EntityInfo<?>> entityInfoByClass = new LinkedHashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new ConcurrentHashMap<>();
    private final ReentrantLock lock = new ReentrantLock();
    private Data data = new Data();
    private volatile boolean closed;

    BoxStore(BoxStoreBuilder builder) {
        if (builder.entityInfoList.isEmpty()) {
            throw new IllegalArgumentException("No entity infos were registered");
        }
        for (EntityInfo<?> entityInfo : builder.entityInfoList) {
            entityInfoByClass.put(entityInfo.getEntityClass(), entityInfo);
        }
    }

    @SuppressWarnings("unchecked")
    <T> EntityInfo<T> getEntityInfo(Class<T> entityClass) {
        EntityInfo<T> info = (EntityInfo<T>) entityInfoByClass.get(entityClass);
        if (info == null) {
            throw new IllegalArgumentException(entityClass + " is not a known entity");
        }
        return info;
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        checkOpen();
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            getEntityInfo(entityClass);
            box = (Box<T>) boxes.computeIfAbsent(entityClass, c -> new Box<>(this, entityClass));
        }
        return box;
    }

    public void runInTx(Runnable runnable) {
        callInTxInternal(() -> {
            runnable.run();
            return null;
        });
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // This only sets the flag, so every row stays held in memory after close, while
        // ObjectBox's close also shuts its native store. Calls that go through checkOpen then
        // throw IllegalStateException.
        closed = true;
    }

    // ---- in-memory storage, used by Box, Cursor and the query stand-in ----

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Store is closed");
        }
    }

    /** Runs a write; the outermost one on a thread restores the data if it throws. */
    <R> R callInTxInternal(Callable<R> callable) {
        checkOpen();
        lock.lock();
        try {
            boolean outermost = lock.getHoldCount() == 1;
            Data before = outermost ? data.copy() : null;
            try {
                return callable.call();
            } catch (RuntimeException | Error e) {
                if (outermost) {
                    data = before;
                }
                throw e;
            } catch (Exception e) {
                if (outermost) {
                    data = before;
                }
                throw new RuntimeException(e);
            }
        } finally {
            lock.unlock();
        }
    }

    <R> R read(Callable<R> callable) {
        checkOpen();
        // Reads take the same lock as writes, so a read waits for any running write and reads run
        // one at a time. ObjectBox instead lets read transactions run alongside each other and
        // alongside its one write transaction.
        lock.lock();
        try {
            return callable.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            lock.unlock();
        }
    }

    long putRow(EntityInfo<?> info, long id, Map<Integer, Object> row) {
        int entityId = info.getEntityId();
        TreeMap<Long, Map<Integer, Object>> table = data.table(entityId);
        long lastId = data.lastIds.getOrDefault(entityId, 0L);
        if (id == 0) {
            id = lastId + 1;
            data.lastIds.put(entityId, id);
        } else if (id > lastId) {
            throw new IllegalArgumentException("ID is higher or equal to internal ID sequence: " + id
                    + " (vs. " + (lastId + 1) + "). Use ID 0 (zero) to insert new entities.");
        }
        table.put(id, Collections.unmodifiableMap(new HashMap<>(row)));
        return id;
    }

    Map<Integer, Object> getRow(int entityId, long id) {
        return data.table(entityId).get(id);
    }

    List<Map.Entry<Long, Map<Integer, Object>>> rows(int entityId) {
        return new ArrayList<>(data.table(entityId).entrySet());
    }

    boolean removeRow(int entityId, long id) {
        boolean removed = data.table(entityId).remove(id) != null;
        if (removed) {
            for (RelationTable relation : data.relations.values()) {
                if (relation.sourceEntityId == entityId) {
                    relation.links.remove(id);
                }
            }
        }
        return removed;
    }

    void modifyRelations(int relationId, int sourceEntityId, long key, long[] targetKeys, boolean remove) {
        RelationTable relation = data.relations.computeIfAbsent(relationId, r -> new RelationTable(sourceEntityId));
        TreeSet<Long> targets = relation.links.computeIfAbsent(key, k -> new TreeSet<>());
        for (long targetKey : targetKeys) {
            if (remove) {
                targets.remove(targetKey);
            } else {
                targets.add(targetKey);
            }
        }
    }

    long[] relationIds(int relationId, long key) {
        RelationTable relation = data.relations.get(relationId);
        TreeSet<Long> targets = relation != null ? relation.links.get(key) : null;
        if (targets == null) {
            return new long[0];
        }
        return targets.stream().mapToLong(Long::longValue).toArray();
    }

    private static final class RelationTable {
        final int sourceEntityId;
        final TreeMap<Long, TreeSet<Long>> links = new TreeMap<>();

        RelationTable(int sourceEntityId) {
            this.sourceEntityId = sourceEntityId;
        }
    }

    private static final class Data {
        final Map<Integer, TreeMap<Long, Map<Integer, Object>>> tables = new HashMap<>();
        final Map<Integer, Long> lastIds = new HashMap<>();
        final Map<Integer, RelationTable> relations = new HashMap<>();

        TreeMap<Long, Map<Integer, Object>> table(int entityId) {
            return tables.computeIfAbsent(entityId, e -> new TreeMap<>());
        }

        Data copy() {
            Data copy = new Data();
            tables.forEach((entityId, table) -> copy.tables.put(entityId, new TreeMap<>(table)));
            copy.lastIds.putAll(lastIds);
            relations.forEach((relationId, relation) -> {
                RelationTable relationCopy = new RelationTable(relation.sourceEntityId);
                relation.links.forEach((key, targets) -> relationCopy.links.put(key, new TreeSet<>(targets)));
                copy.relations.put(relationId, relationCopy);
            });
            return copy;
        }
    }
}
