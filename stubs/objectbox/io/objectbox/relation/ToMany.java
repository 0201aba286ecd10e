/*
 * Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1), written for this build: ObjectBox's
 * native library is served for x86-64 Linux only, so on other machines the pom's objectbox-stand-in
 * profile compiles this in-memory store in its place. Members and signatures are those of 2.9.1 that
 * the app and its generated *Cursor / *_ / MyObjectBox classes use; data lives in memory per BoxStore.
 */
package io.objectbox.relation;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.internal.IdGetter;

/**
 * The target objects of a to-many relation, loaded from the store when first read (through the
 * source entity's __boxStore field, set when it is put or read); changes are written when the
 * source entity is put again.
 */
public class ToMany<TARGET> extends AbstractList<TARGET> implements List<TARGET>, Serializable {
    /**
     * Unlike ObjectBox's ToMany, this stub has no reset() or applyChangesToDb(); changes reach the
     * store only when the source entity is put.
     */
    private static final long serialVersionUID = 2367317778240689006L;

    private final Object entity;
    private final RelationInfo<Object, TARGET> relationInfo;
    private transient BoxStore boxStore;
    private List<TARGET> entities;
    private boolean changed;

    @SuppressWarnings("unchecked")
    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        if (sourceEntity == null) {
            throw new IllegalArgumentException("No source entity given (null)");
        }
        if (relationInfo == null) {
            throw new IllegalArgumentException("No relation info given (null)");
        }
        this.entity = sourceEntity;
        this.relationInfo = (RelationInfo<Object, TARGET>) relationInfo;
    }

    private void ensureEntities() {
        if (entities == null) {
            long id = relationInfo.sourceInfo.getIdGetter().getId(entity);
            List<TARGET> loaded = new ArrayList<>();
            if (id != 0) {
                BoxStore store = boxStore();
                if (store == null) {
                    // This stub throws IllegalStateException here, where ObjectBox throws
                    // DbDetachedException with the same message.
                    throw new IllegalStateException(
                            "Cannot resolve relation for detached entities, call box.attach(entity) beforehand.");
                }
                loaded.addAll(store.boxFor(relationInfo.targetInfo.getEntityClass())
                        .getRelationEntities(relationInfo, id));
            }
            entities = loaded;
        }
    }

    private BoxStore boxStore() {
        if (boxStore == null) {
            try {
                Field field = entity.getClass().getDeclaredField("__boxStore");
                field.setAccessible(true);
                boxStore = (BoxStore) field.get(entity);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Entity " + entity.getClass().getName()
                        + " must have a field '__boxStore' of type BoxStore", e);
            }
        }
        return boxStore;
    }

    @Override
    public TARGET get(int location) {
        ensureEntities();
        return entities.get(location);
    }

    @Override
    public int size() {
        ensureEntities();
        return entities.size();
    }

    @Override
    public synchronized void add(int location, TARGET object) {
        ensureEntities();
        entities.add(location, object);
        changed = true;
    }

    @Override
    public synchronized TARGET set(int location, TARGET object) {
        ensureEntities();
        TARGET old = entities.set(location, object);
        changed = true;
        return old;
    }

    @Override
    public synchronized TARGET remove(int location) {
        ensureEntities();
        TARGET removed = entities.remove(location);
        changed = true;
        return removed;
    }

    /** True when the list was changed since it was loaded or last written. */
    public boolean internalCheckApplyToDbRequired() {
        return changed;
    }

    /** Puts new targets (id 0) and makes the stored links those of the list. */
    public void internalApplyToDb(Cursor<?> sourceCursor, Cursor<TARGET> targetCursor) {
        long sourceId = relationInfo.sourceInfo.getIdGetter().getId(entity);
        if (sourceId == 0) {
            throw new IllegalStateException("Source entity has no ID (should have been put before)");
        }
        IdGetter<TARGET> targetIdGetter = relationInfo.targetInfo.getIdGetter();
        Set<Long> targetIds = new HashSet<>();
        for (TARGET target : entities) {
            long targetId = targetIdGetter.getId(target);
            if (targetId == 0) {
                targetId = targetCursor.put(target);
            }
            targetIds.add(targetId);
        }
        int sourceEntityId = relationInfo.sourceInfo.getEntityId();
        long[] storedIds = sourceCursor.getRelationIds(sourceEntityId, relationInfo.relationId, sourceId, false);
        Set<Long> stored = new HashSet<>();
        List<Long> removed = new ArrayList<>();
        for (long storedId : storedIds) {
            stored.add(storedId);
            if (!targetIds.contains(storedId)) {
                removed.add(storedId);
            }
        }
        List<Long> added = new ArrayList<>();
        for (long targetId : targetIds) {
            if (!stored.contains(targetId)) {
                added.add(targetId);
            }
        }
        if (!removed.isEmpty()) {
            sourceCursor.modifyRelations(relationInfo.relationId, sourceId,
                    removed.stream().mapToLong(Long::longValue).toArray(), true);
        }
        if (!added.isEmpty()) {
            sourceCursor.modifyRelations(relationInfo.relationId, sourceId,
                    added.stream().mapToLong(Long::longValue).toArray(), false);
        }
        changed = false;
    }
}
