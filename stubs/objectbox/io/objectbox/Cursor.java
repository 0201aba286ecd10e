/*
 * Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1), written for this build: ObjectBox's
 * native library is served for x86-64 Linux only, so on other machines the pom's objectbox-stand-in
 * profile compiles this in-memory store in its place. Members and signatures are those of 2.9.1 that
 * the app and its generated *Cursor / *_ / MyObjectBox classes use; data lives in memory per BoxStore.
 */
package io.objectbox;

import java.io.Closeable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nullable;

import io.objectbox.relation.ToMany;

/**
 * The generated cursors hand each object's values to the static collect calls, keyed by the cursor
 * handle; here the handle finds this cursor, which gathers the values and, on the call flagged
 * PUT_FLAG_COMPLETE, writes them as one row of its BoxStore.
 */
public abstract class Cursor<T> implements Closeable {

    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 1 << 1;

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Cursor<?>> OPEN_CURSORS = new ConcurrentHashMap<>();

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;
    protected boolean closed;

    private Map<Integer, Object> pendingRow;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        if (tx == null) {
            throw new IllegalArgumentException("Transaction is null");
        }
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
        OPEN_CURSORS.put(cursor, this);
    }

    static <T> Cursor<T> create(BoxStore store, EntityInfo<T> entityInfo) {
        long handle = NEXT_HANDLE.getAndIncrement();
        return entityInfo.getCursorFactory().createCursor(new Transaction(store, handle, 0), handle, store);
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    public EntityInfo<T> getEntityInfo() {
        return entityInfo;
    }

    @Override
    public synchronized void close() {
        if (!closed) {
            closed = true;
            OPEN_CURSORS.remove(cursor);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    protected <TARGET> Cursor<TARGET> getRelationTargetCursor(Class<TARGET> targetClass) {
        return create(boxStoreForEntities, boxStoreForEntities.getEntityInfo(targetClass));
    }

    public long[] getRelationIds(int sourceEntityId, int relationId, long key, boolean backlink) {
        // Both sourceEntityId and backlink are ignored, so a backlink request gets the forward
        // targets stored under key. ObjectBox, for backlink true, returns the ids of the source
        // objects that link to key.
        return boxStoreForEntities.relationIds(relationId, key);
    }

    public void modifyRelations(int relationId, long key, long[] targetKeys, boolean remove) {
        boxStoreForEntities.modifyRelations(relationId, entityInfo.getEntityId(), key, targetKeys, remove);
    }

    @SuppressWarnings("unchecked")
    protected <TARGET> void checkApplyToManyToDb(List<TARGET> orderedList, Class<TARGET> targetClass) {
        if (orderedList instanceof ToMany) {
            ToMany<TARGET> toMany = (ToMany<TARGET>) orderedList;
            if (toMany.internalCheckApplyToDbRequired()) {
                Cursor<TARGET> targetCursor = getRelationTargetCursor(targetClass);
                try {
                    toMany.internalApplyToDb(this, targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }
    }

    // ---- the collect calls of the generated cursors ----

    private static Cursor<?> of(long cursor) {
        Cursor<?> open = OPEN_CURSORS.get(cursor);
        if (open == null) {
            throw new IllegalStateException("Cursor is closed");
        }
        return open;
    }

    private void begin(int flags) {
        if ((flags & PUT_FLAG_FIRST) != 0 || pendingRow == null) {
            pendingRow = new HashMap<>();
        }
    }

    private void value(int propertyId, Object value) {
        if (propertyId != 0) {
            pendingRow.put(propertyId, value);
        }
    }

    private long end(long key, int flags) {
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return 0;
        }
        Map<Integer, Object> row = pendingRow;
        pendingRow = null;
        return boxStoreForEntities.putRow(entityInfo, key, row);
    }

    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, @Nullable String valueStr1,
                                        int idStr2, @Nullable String valueStr2,
                                        int idStr3, @Nullable String valueStr3,
                                        int idBA1, @Nullable byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3,
                                        int idInt1, int valueInt1, int idInt2, int valueInt2,
                                        int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1,
                                        int idDouble1, double valueDouble1) {
        Cursor<?> c = of(cursor);
        c.begin(flags);
        c.value(idStr1, valueStr1);
        c.value(idStr2, valueStr2);
        c.value(idStr3, valueStr3);
        c.value(idBA1, valueBA1 != null ? valueBA1.clone() : null);
        c.value(idLong1, valueLong1);
        c.value(idLong2, valueLong2);
        c.value(idLong3, valueLong3);
        c.value(idInt1, valueInt1);
        c.value(idInt2, valueInt2);
        c.value(idInt3, valueInt3);
        c.value(idFloat1, valueFloat1);
        c.value(idDouble1, valueDouble1);
        return c.end(keyIfComplete, flags);
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, @Nullable String valueStr1,
                                        int idStr2, @Nullable String valueStr2,
                                        int idStr3, @Nullable String valueStr3,
                                        int idStr4, @Nullable String valueStr4) {
        Cursor<?> c = of(cursor);
        c.begin(flags);
        c.value(idStr1, valueStr1);
        c.value(idStr2, valueStr2);
        c.value(idStr3, valueStr3);
        c.value(idStr4, valueStr4);
        return c.end(keyIfComplete, flags);
    }

    protected static long collect004000(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        Cursor<?> c = of(cursor);
        c.begin(flags);
        c.value(idLong1, valueLong1);
        c.value(idLong2, valueLong2);
        c.value(idLong3, valueLong3);
        c.value(idLong4, valueLong4);
        return c.end(keyIfComplete, flags);
    }

    @Override
    public String toString() {
        return "Cursor " + Long.toString(cursor, 16) + (closed ? "(closed)" : "");
    }
}
