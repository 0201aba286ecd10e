/*
 * Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1), written for this build: ObjectBox's
 * native library is served for x86-64 Linux only, so on other machines the pom's objectbox-stand-in
 * profile compiles this in-memory store in its place. Members and signatures are those of 2.9.1 that
 * the app and its generated *Cursor / *_ / MyObjectBox classes use; data lives in memory per BoxStore.
 */
package io.objectbox;

import java.io.Closeable;

/** Only a marker here: the stand-in store runs each write under its own lock (see BoxStore). */
public class Transaction implements Closeable {

    private final BoxStore store;
    private final long transaction;
    private boolean closed;

    public Transaction(BoxStore store, long transaction, int initialCommitCount) {
        this.store = store;
        this.transaction = transaction;
    }

    public BoxStore getStore() {
        return store;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    @Override
    public String toString() {
        return "TX " + Long.toString(transaction, 16);
    }
}
