/*
 * Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1), written for this build: ObjectBox's
 * native library is served for x86-64 Linux only, so on other machines the pom's objectbox-stand-in
 * profile compiles this in-memory store in its place. Members and signatures are those of 2.9.1 that
 * the app and its generated *Cursor / *_ / MyObjectBox classes use; data lives in memory per BoxStore.
 */
package io.objectbox;

/**
 * The native store reads its schema from the flat model this builds; the in-memory stand-in takes
 * everything it needs from the EntityInfo classes, so the model built here carries no data.
 */
public class ModelBuilder {

    public ModelBuilder() {
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(this);
    }

    public ModelBuilder lastEntityId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return this;
    }

    public byte[] build() {
        return new byte[0];
    }

    public class EntityBuilder {
        private final ModelBuilder model;

        EntityBuilder(ModelBuilder model) {
            this.model = model;
        }

        public EntityBuilder id(int id, long uid) {
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            return new PropertyBuilder();
        }

        public EntityBuilder relation(String name, int relationId, long relationUid, int targetEntityId,
                                      long targetEntityUid) {
            return this;
        }

        public ModelBuilder entityDone() {
            return model;
        }
    }

    public class PropertyBuilder {

        PropertyBuilder() {
        }

        public PropertyBuilder id(int id, long uid) {
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }

        public PropertyBuilder flags(int flags) {
            return this;
        }
    }
}
