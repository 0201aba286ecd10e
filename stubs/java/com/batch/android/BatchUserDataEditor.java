/*
 * Stand-in for the Batch push SDK (com.batch.android, not served here), written for this build with
 * the members the app calls. It sends nothing anywhere: a push is an Intent whose extra "com.batch"
 * holds the Batch payload as JSON (its "l" field: the deeplink); the push's other extras are the
 * custom payload.
 */
package com.batch.android;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** Collects changes to the installation's user data; save() applies them. */
public class BatchUserDataEditor {

    private final List<Runnable> changes = new ArrayList<>();

    BatchUserDataEditor() {
    }

    public BatchUserDataEditor setIdentifier(String identifier) {
        changes.add(() -> Batch.User.identifier = identifier);
        return this;
    }

    public BatchUserDataEditor setAttribute(String key, String value) {
        changes.add(() -> Batch.User.attributes.put(key, value));
        return this;
    }

    public BatchUserDataEditor addTag(String collection, String tag) {
        changes.add(() -> Batch.User.tags.computeIfAbsent(collection, c -> new LinkedHashSet<>()).add(tag));
        return this;
    }

    public BatchUserDataEditor clearAttributes() {
        changes.add(Batch.User.attributes::clear);
        return this;
    }

    public BatchUserDataEditor clearTags() {
        changes.add(Batch.User.tags::clear);
        return this;
    }

    public void save() {
        synchronized (Batch.User.class) {
            for (Runnable change : changes) {
                change.run();
            }
        }
        changes.clear();
    }
}
