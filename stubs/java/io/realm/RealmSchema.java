/*
 * Stand-in for Realm Java (io.realm, realm-android-library 10.x API), written for this build:
 * Realm's native library is built for Android only and its model classes need Realm's bytecode
 * transformer, so it runs on no JVM. This one keeps the objects in memory, per realm name, for the
 * life of the process. Members are those the app calls, with Realm's signatures.
 */
package io.realm;

/**
 * The classes of a realm, by simple name. Here the model classes themselves are the schema, so a
 * class schema is a view on the stored objects of that class.
 */
public class RealmSchema {

    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public RealmObjectSchema get(String className) {
        // Never null here, while Realm gives null for a class not in the schema.
        return new RealmObjectSchema(store, className);
    }

    public RealmObjectSchema create(String className) {
        return new RealmObjectSchema(store, className);
    }
}
