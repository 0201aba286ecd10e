/*
 * Concrete ExtraApp with three required strings: id, name and apiKey. The constructor throws a
 * NullPointerException naming the first null value, in parameter order. Because of that, equals
 * and hashCode use all three without null guards. equals accepts any ExtraApp through its
 * accessors, and hashCode multiplies by 1000003 and XORs in each field's hash in the same order.
 */
package com.jaldevan.balthazar.android.core.model.others;

final class AutoValue_ExtraApp extends ExtraApp {

    private final String id;
    private final String name;
    private final String apiKey;

    AutoValue_ExtraApp(
            String id,
            String name,
            String apiKey) {
        // Each check runs before its field is assigned, so a null value stops construction and no
        // partly built object escapes.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        if (apiKey == null) {
            throw new NullPointerException("Null apiKey");
        }
        this.apiKey = apiKey;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String apiKey() {
        return apiKey;
    }

    @Override
    public String toString() {
        return "ExtraApp{"
                + "id=" + id + ", "
                + "name=" + name + ", "
                + "apiKey=" + apiKey
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Tests against the abstract type, so a null argument or a non-ExtraApp returns false; all
        // three strings must match.
        if (o instanceof ExtraApp) {
            ExtraApp that = (ExtraApp) o;
            return (this.id.equals(that.id()))
                    && (this.name.equals(that.name()))
                    && (this.apiKey.equals(that.apiKey()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starting from 1, each step multiplies by 1000003 and XORs in the next string's hash; int
        // overflow wraps around.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.id.hashCode();
        h$ *= 1000003;
        h$ ^= this.name.hashCode();
        h$ *= 1000003;
        h$ ^= this.apiKey.hashCode();
        return h$;
    }

}
