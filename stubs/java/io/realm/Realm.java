/*
 * Stand-in for Realm Java (io.realm, realm-android-library 10.x API), written for this build:
 * Realm's native library is built for Android only and its model classes need Realm's bytecode
 * transformer, so it runs on no JVM. This one keeps the objects in memory, per realm name, for the
 * life of the process. Members are those the app calls, with Realm's signatures.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;

/**
 * One instance per thread and realm, counted: getInstance on a thread that has one open returns it
 * again, and it closes when every getInstance has had its close. Writes need a transaction, as in
 * Realm; a transaction is not rolled back.
 */
public class Realm implements Closeable {

    private static boolean initialized;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private final RealmConfiguration configuration;
    private final Thread thread = Thread.currentThread();
    private int referenceCount;
    private boolean closed;
    private boolean inTransaction;

    private Realm(RealmStore store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        // The context is only checked for null: unlike Realm, nothing is loaded or read from it,
        // and the default configuration is built without it.
        if (!initialized) {
            initialized = true;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        RealmStore store = RealmStore.open(configuration);
        synchronized (store) {
            Realm realm = store.threadInstance.get();
            if (realm == null) {
                realm = new Realm(store, configuration);
                store.threadInstance.set(realm);
                store.openInstances++;
            }
            realm.referenceCount++;
            return realm;
        }
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration);
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (thread != Thread.currentThread()) {
            throw new IllegalStateException(
                    "Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    void checkIfInTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException(
                    "Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** Writes to managed objects and lists go through the calling thread's instance of their realm. */
    static void checkIfInTransaction(RealmStore store) {
        Realm realm = store.threadInstance.get();
        if (realm == null) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        realm.checkIfInTransaction();
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isInTransaction() {
        return !closed && inTransaction;
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction for " + store.name);
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        // Only the flag is cleared here; unlike Realm, commit publishes nothing, since each write
        // call already handed its object to the store.
        inTransaction = false;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    public void insertOrUpdate(RealmModel object) {
        checkIfInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null object cannot be inserted into Realm.");
        }
        store.copyIn(object, true);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkIfInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return store.copyIn(object, false);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfInTransaction();
        return store.create(clazz);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkIfInTransaction();
        store.removeAll(clazz);
    }

    @Override
    public void close() {
        if (thread != Thread.currentThread()) {
            throw new IllegalStateException(
                    "Realm access from incorrect thread. Realm instance can only be closed on the thread it was created.");
        }
        synchronized (store) {
            if (closed || --referenceCount > 0) {
                return;
            }
            closed = true;
            inTransaction = false;
            store.threadInstance.remove();
            store.openInstances--;
        }
    }
}
