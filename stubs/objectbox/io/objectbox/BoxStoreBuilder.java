/*
 * Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1), written for this build: ObjectBox's
 * native library is served for x86-64 Linux only, so on other machines the pom's objectbox-stand-in
 * profile compiles this in-memory store in its place. Members and signatures are those of 2.9.1 that
 * the app and its generated *Cursor / *_ / MyObjectBox classes use; data lives in memory per BoxStore.
 */
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class BoxStoreBuilder {

    final byte[] model;
    @Nullable
    Object context;
    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();

    public BoxStoreBuilder(byte[] model) {
        if (model == null) {
            throw new IllegalArgumentException("Model may not be null");
        }
        this.model = model;
    }

    public BoxStoreBuilder androidContext(Object context) {
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context;
        return this;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    public BoxStore build() {
        // Nothing is opened on disk, unlike ObjectBox, whose build() opens a database directory.
        return new BoxStore(this);
    }
}
