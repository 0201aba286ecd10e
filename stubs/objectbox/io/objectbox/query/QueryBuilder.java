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

import io.objectbox.Box;
import io.objectbox.Property;

/**
 * Conditions are tested on the stored rows and combined with AND (the default, as and() makes
 * explicit). As in 2.9.1, equal(Property, String) and order() on strings ignore case, and order()
 * puts null values first.
 */
public class QueryBuilder<T> implements Closeable {

    /** A condition on one stored row: its id and its values by property id. */
    interface Condition {
        boolean matches(long id, Map<Integer, Object> row);
    }

    private final Box<T> box;
    private final List<Condition> conditions = new ArrayList<>();
    private Comparator<Map.Entry<Long, Map<Integer, Object>>> order;
    private boolean combineNextWithAnd;

    public QueryBuilder(Box<T> box, long storeHandle, String entityName) {
        this.box = box;
    }

    static Object value(Property<?> property, long id, Map<Integer, Object> row) {
        return property.isId ? Long.valueOf(id) : row.get(property.id);
    }

    private QueryBuilder<T> add(Condition condition) {
        conditions.add(condition);
        combineNextWithAnd = false;
        return this;
    }

    @Override
    public synchronized void close() {
    }

    public Query<T> build() {
        if (combineNextWithAnd) {
            throw new IllegalStateException("Incomplete logic condition. Use or()/and() between two conditions only.");
        }
        return new Query<>(box, new ArrayList<>(conditions), order);
    }

    public QueryBuilder<T> order(Property<T> property) {
        Comparator<Map.Entry<Long, Map<Integer, Object>>> next = (a, b) -> compareValues(
                value(property, a.getKey(), a.getValue()), value(property, b.getKey(), b.getValue()));
        order = order == null ? next : order.thenComparing(next);
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String) {
            return String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
        }
        if (a instanceof Number) {
            // Numbers compare as doubles, so longs beyond 2^53 can tie: 2^53 and 2^53 + 1 both
            // become 9007199254740992.0. ObjectBox orders integer properties exactly.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    public QueryBuilder<T> and() {
        if (conditions.isEmpty()) {
            throw new IllegalStateException(
                    "No previous condition. Use operators like and() and or() only between two conditions.");
        }
        combineNextWithAnd = true;
        return this;
    }

    public QueryBuilder<T> notNull(Property<T> property) {
        return add((id, row) -> value(property, id, row) != null);
    }

    public QueryBuilder<T> less(Property<T> property, long value) {
        return add((id, row) -> {
            Object stored = value(property, id, row);
            return stored instanceof Number && ((Number) stored).longValue() < value;
        });
    }

    public QueryBuilder<T> in(Property<T> property, long[] values) {
        long[] copy = values.clone();
        return add((id, row) -> {
            Object stored = value(property, id, row);
            if (stored instanceof Number) {
                for (long value : copy) {
                    if (((Number) stored).longValue() == value) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return add((id, row) -> {
            Object stored = value(property, id, row);
            return stored instanceof Number && (((Number) stored).longValue() != 0) == value;
        });
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        if (value == null) {
            throw new IllegalArgumentException("Argument \"value\" must not be null");
        }
        return add((id, row) -> {
            Object stored = value(property, id, row);
            return stored instanceof String && ((String) stored).equalsIgnoreCase(value);
        });
    }
}
