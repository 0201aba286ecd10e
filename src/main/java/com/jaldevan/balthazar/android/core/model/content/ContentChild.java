/*
 * Lightweight reference to a content item, made of its id and its child type.
 */
package com.jaldevan.balthazar.android.core.model.content;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ContentChild implements Parcelable {

    /**
     * A null content yields a child with a null id and a null type, since forContentInstance
     * matches no instanceof check on null.
     */
    public static ContentChild create(Content content){
        return create(content != null ? content.id() : null, ContentChildType.forContentInstance(content));
    }

    public static ContentChild create(String id, ContentChildType type){
        return new AutoValue_ContentChild(id, type);
    }

    @Nullable
    public abstract String id();

    @Nullable
    public abstract ContentChildType type();
}
