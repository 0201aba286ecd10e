/*
 * Stand-in for Realm Java (io.realm, realm-android-library 10.x API), written for this build:
 * Realm's native library is built for Android only and its model classes need Realm's bytecode
 * transformer, so it runs on no JVM. This one keeps the objects in memory, per realm name, for the
 * life of the process. Members are those the app calls, with Realm's signatures.
 */
package io.realm;

/** Base class of the model classes; an instance held by the store is managed. */
public abstract class RealmObject implements RealmModel {

    transient RealmStore realmStore;
    transient boolean realmRemoved;

    public final boolean isValid() {
        return RealmObject.isValid(this);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        if (object instanceof RealmObject && ((RealmObject) object).realmStore != null) {
            return !((RealmObject) object).realmRemoved;
        }
        return object != null;
    }

    public final void deleteFromRealm() {
        RealmObject.deleteFromRealm(this);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        if (!(object instanceof RealmObject) || ((RealmObject) object).realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        RealmObject realmObject = (RealmObject) object;
        if (realmObject.realmRemoved) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate"
                    + " RealmObjects with Realm.createObject()");
        }
        Realm.checkIfInTransaction(realmObject.realmStore);
        realmObject.realmStore.remove(realmObject);
    }
}
