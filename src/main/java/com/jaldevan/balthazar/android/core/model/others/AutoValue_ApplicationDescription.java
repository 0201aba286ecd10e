/*
 * Concrete ApplicationDescription: the constructor rejects a null id, title or playStoreAppId with
 * a NullPointerException that names the property, and accepts a null icon. Because of those
 * checks, equals and hashCode call methods on the three required fields without null guards, and
 * only icon gets a null-safe comparison. equals accepts any ApplicationDescription and compares
 * through its accessors. hashCode combines the same four fields in the same order, multiplying by
 * 1000003 and XORing each field's hash.
 */
package com.jaldevan.balthazar.android.core.model.others;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.media.Media;

final class AutoValue_ApplicationDescription extends ApplicationDescription {

    private final String id;
    private final String title;
    private final String playStoreAppId;
    private final Media icon;

    AutoValue_ApplicationDescription(
            String id,
            String title,
            String playStoreAppId,
            @Nullable Media icon) {
        // The checks run in parameter order, so when several values are null the exception names
        // the first one, for example "Null id".
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (title == null) {
            throw new NullPointerException("Null title");
        }
        this.title = title;
        if (playStoreAppId == null) {
            throw new NullPointerException("Null playStoreAppId");
        }
        this.playStoreAppId = playStoreAppId;
        // No check here, because icon is the only optional property.
        this.icon = icon;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public String playStoreAppId() {
        return playStoreAppId;
    }

    @Nullable
    @Override
    public Media icon() {
        return icon;
    }

    @Override
    public String toString() {
        return "ApplicationDescription{"
                + "id=" + id + ", "
                + "title=" + title + ", "
                + "playStoreAppId=" + playStoreAppId + ", "
                + "icon=" + icon
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Tests against the abstract type, so any ApplicationDescription with equal properties
        // matches; a null argument fails and returns false.
        if (o instanceof ApplicationDescription) {
            ApplicationDescription that = (ApplicationDescription) o;
            // id, title and playStoreAppId cannot be null here because of the constructor checks;
            // icon counts as equal when both sides are null.
            return (this.id.equals(that.id()))
                    && (this.title.equals(that.title()))
                    && (this.playStoreAppId.equals(that.playStoreAppId()))
                    && ((this.icon == null) ? (that.icon() == null) : this.icon.equals(that.icon()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, multiplies by 1000003 before each field, and XORs in a null icon as 0, in
        // the same order as equals.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.id.hashCode();
        h$ *= 1000003;
        h$ ^= this.title.hashCode();
        h$ *= 1000003;
        h$ ^= this.playStoreAppId.hashCode();
        h$ *= 1000003;
        h$ ^= (icon == null) ? 0 : this.icon.hashCode();
        return h$;
    }

}
