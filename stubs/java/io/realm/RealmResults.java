/*
 * Stand-in for Realm Java (io.realm, realm-android-library 10.x API), written for this build:
 * Realm's native library is built for Android only and its model classes need Realm's bytecode
 * transformer, so it runs on no JVM. This one keeps the objects in memory, per realm name, for the
 * life of the process. Members are those the app calls, with Realm's signatures.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

/** The objects a query found, in a list that can delete them from the realm. */
public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> items;

    RealmResults(Realm realm, List<E> items) {
        this.realm = realm;
        // Filled once by the query; unlike Realm's live results, this list does not follow later
        // writes to the realm.
        this.items = items;
    }

    @Override
    public E get(int location) {
        realm.checkIfValid();
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public void deleteFromRealm(int location) {
        realm.checkIfInTransaction();
        E element = items.remove(location);
        realm.store.remove((RealmObject) element);
    }

    public boolean deleteAllFromRealm() {
        realm.checkIfInTransaction();
        if (items.isEmpty()) {
            return false;
        }
        for (E element : items) {
            realm.store.remove((RealmObject) element);
        }
        items.clear();
        return true;
    }
}
