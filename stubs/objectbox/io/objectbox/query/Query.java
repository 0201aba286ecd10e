/*
 * Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1), written for this build: ObjectBox's
 * native library is served for x86-64 Linux only, so on other machines the pom's objectbox-stand-in
 * profile compiles this in-memory store in its place. Members and signatures are those of 2.9.1 that
 * the app and its generated *Cursor / *_ / MyObjectBox classes use; data lives in memory per BoxStore.
 */
package io.objectbox.query;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import io.objectbox.Box;

public class Query<T> implements Closeable {

    private final Box<T> box;
    private final List<QueryBuilder.Condition> conditions;
    private final Comparator<Map.Entry<Long, Map<Integer, Object>>> order;

    Query(Box<T> box, List<QueryBuilder.Condition> conditions,
          @Nullable Comparator<Map.Entry<Long, Map<Integer, Object>>> order) {
        this.box = box;
        this.conditions = conditions;
        this.order = order;
    }

    /**
     * Nothing to release here, while ObjectBox frees the native query on close.
     */
    @Override
    public synchronized void close() {
    }

    private List<Map.Entry<Long, Map<Integer, Object>>> matchingRows() {
        List<Map.Entry<Long, Map<Integer, Object>>> matching = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> row : box.internalRows()) {
            boolean matches = true;
            for (QueryBuilder.Condition condition : conditions) {
                if (!condition.matches(row.getKey(), row.getValue())) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                matching.add(row);
            }
        }
        if (order != null) {
            matching.sort(order);
        }
        return matching;
    }

    @Nullable
    public T findFirst() {
        List<Map.Entry<Long, Map<Integer, Object>>> rows = matchingRows();
        return rows.isEmpty() ? null : box.internalRead(rows.get(0).getKey(), rows.get(0).getValue());
    }

    @Nonnull
    public List<T> find() {
        List<T> found = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> row : matchingRows()) {
            found.add(box.internalRead(row.getKey(), row.getValue()));
        }
        return found;
    }
}
