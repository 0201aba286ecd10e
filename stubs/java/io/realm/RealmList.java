/*
 * Stand-in for Realm Java (io.realm, realm-android-library 10.x API), written for this build:
 * Realm's native library is built for Android only and its model classes need Realm's bytecode
 * transformer, so it runs on no JVM. This one keeps the objects in memory, per realm name, for the
 * life of the process. Members are those the app calls, with Realm's signatures.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A list field of a model. Unmanaged it is a plain list; a stored object's lists are managed: they
 * change only in a transaction, and a model object added to them is stored too.
 */
public class RealmList<E> extends AbstractList<E> {

    final List<E> items = new ArrayList<>();
    private final RealmStore store;
    private final RealmObject owner;

    public RealmList() {
        this.store = null;
        this.owner = null;
    }

    RealmList(RealmStore store, RealmObject owner) {
        this.store = store;
        this.owner = owner;
    }

    public boolean isValid() {
        return store == null || (owner != null && !owner.realmRemoved);
    }

    private E managed(E element) {
        if (store == null) {
            return element;
        }
        Realm.checkIfInTransaction(store);
        if (element instanceof RealmObject) {
            return store.copyIn(element, RealmStore.primaryKey(element.getClass()) != null);
        }
        return element;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int location, E element) {
        items.add(location, managed(element));
    }

    @Override
    public E set(int location, E element) {
        return items.set(location, managed(element));
    }

    @Override
    public E remove(int location) {
        if (store != null) {
            Realm.checkIfInTransaction(store);
        }
        return items.remove(location);
    }

    /** A query over the listed objects. */
    @SuppressWarnings("unchecked")
    public RealmQuery<E> where() {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        // An empty list gives the query a null class in this stub, unlike Realm, where a managed
        // list knows its element class even when empty.
        Class<E> clazz = items.isEmpty() ? null : (Class<E>) items.get(0).getClass();
        Realm realm = store.threadInstance.get();
        if (realm == null) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        return new RealmQuery<>(realm, clazz, items);
    }

    /** Deletes the listed objects from the realm, which also empties the list. */
    public boolean deleteAllFromRealm() {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        Realm.checkIfInTransaction(store);
        if (items.isEmpty()) {
            return false;
        }
        for (E element : new ArrayList<>(items)) {
            if (element instanceof RealmObject) {
                store.remove((RealmObject) element);
            }
        }
        items.clear();
        return true;
    }
}
