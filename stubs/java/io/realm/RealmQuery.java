/*
 * Stand-in for Realm Java (io.realm, realm-android-library 10.x API), written for this build:
 * Realm's native library is built for Android only and its model classes need Realm's bytecode
 * transformer, so it runs on no JVM. This one keeps the objects in memory, per realm name, for the
 * life of the process. Members are those the app calls, with Realm's signatures.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions follow one another with AND; or() splits the current group, AND binding tighter, as in
 * Realm; beginGroup/endGroup nest. A field name may go through links and lists ("values.key"): a
 * condition holds if it holds for any of the values reached. Unknown fields are refused, as Realm does.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    /** Each group: its OR-ed terms, each a list of AND-ed conditions. */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private Comparator<Object> sort;
    /** The objects queried: a managed list's, or (null) every object of the class in the realm. */
    private final List<E> source;

    RealmQuery(Realm realm, Class<E> clazz) {
        this(realm, clazz, null);
    }

    RealmQuery(Realm realm, Class<E> clazz, List<E> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        groups.push(newGroup());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private static Predicate<Object> groupPredicate(List<List<Predicate<Object>>> group) {
        return object -> {
            boolean anyTerm = false;
            for (List<Predicate<Object>> term : group) {
                if (term.isEmpty()) {
                    continue;
                }
                anyTerm = true;
                if (term.stream().allMatch(p -> p.test(object))) {
                    return true;
                }
            }
            return !anyTerm;
        };
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    /** The values a field path reaches from an object (through links and lists). */
    private Field[] path(String fieldName) {
        if (clazz == null) {
            return new Field[0]; // an empty list's query: there is nothing to test
        }
        String[] names = fieldName.split("\\.");
        Field[] fields = new Field[names.length];
        Class<?> current = clazz;
        for (int i = 0; i < names.length; i++) {
            Field field = current == null ? null : RealmStore.field(current, names[i]);
            if (field == null) {
                throw new IllegalArgumentException("Invalid query: field '" + names[i] + "' not found in class '"
                        + (current == null ? "?" : current.getSimpleName()) + "'.");
            }
            fields[i] = field;
            Class<?> linked = RealmStore.linkedClass(field);
            current = RealmObject.class.isAssignableFrom(linked) ? linked : null;
        }
        return fields;
    }

    private static List<Object> values(Object object, Field[] path) {
        List<Object> values = Collections.singletonList(object);
        for (Field field : path) {
            List<Object> next = new ArrayList<>();
            for (Object value : values) {
                if (value == null) {
                    continue;
                }
                Object fieldValue = RealmStore.get(field, value);
                if (fieldValue instanceof RealmList) {
                    next.addAll((RealmList<?>) fieldValue);
                } else {
                    next.add(fieldValue);
                }
            }
            values = next;
        }
        return values;
    }

    private RealmQuery<E> anyValue(String fieldName, Predicate<Object> test) {
        realm.checkIfValid();
        Field[] path = path(fieldName);
        return add(object -> values(object, path).stream().anyMatch(test));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return anyValue(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return anyValue(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        List<String> list = Arrays.asList(values.clone());
        return anyValue(fieldName, list::contains);
    }

    public RealmQuery<E> isNull(String fieldName) {
        realm.checkIfValid();
        Field[] path = path(fieldName);
        return add(object -> values(object, path).contains(null));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        if (value == null) {
            throw new IllegalArgumentException("Null values are not allowed for 'contains'");
        }
        return anyValue(fieldName, v -> v instanceof String && ((String) v).contains(value));
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        // A field that is not numeric matches nothing here, where Realm refuses a query whose
        // value type does not fit the field.
        return anyValue(fieldName, v -> v instanceof Number && ((Number) v).longValue() < value);
    }

    public RealmQuery<E> beginGroup() {
        realm.checkIfValid();
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        realm.checkIfValid();
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("Unbalanced endGroup() without beginGroup()");
        }
        return add(groupPredicate(groups.pop()));
    }

    public RealmQuery<E> or() {
        realm.checkIfValid();
        groups.peek().add(new ArrayList<>());
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName) {
        realm.checkIfValid();
        Field[] path = path(fieldName);
        Comparator<Object> next = (a, b) -> {
            List<Object> va = values(a, path);
            List<Object> vb = values(b, path);
            Object x = va.isEmpty() ? null : va.get(0);
            Object y = vb.isEmpty() ? null : vb.get(0);
            if (x == null || y == null) {
                return x == null ? (y == null ? 0 : -1) : 1;
            }
            return ((Comparable) x).compareTo(y);
        };
        sort = sort == null ? next : sort.thenComparing(next);
        return this;
    }

    private List<E> find() {
        realm.checkIfValid();
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup() for a beginGroup()");
        }
        Predicate<Object> condition = groupPredicate(groups.peek());
        List<E> found = new ArrayList<>();
        for (Object object : source != null ? source : realm.store.all(clazz)) {
            if (condition.test(object)) {
                found.add(clazz.cast(object));
            }
        }
        if (sort != null) {
            found.sort(sort);
        }
        return found;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, find());
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return find().size();
    }
}
