/*
 * Parcelable pairing of a Category with its icon media file; only the icon is marked nullable, so
 * AutoValue rejects a null category.
 */
package com.jaldevan.balthazar.android.core.model.content;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

@AutoValue
public abstract class CategoryWithIcon implements Parcelable {

    public static CategoryWithIcon create(Category category, MediaWithFile icon) {
        return new AutoValue_CategoryWithIcon(category, icon);
    }

    public abstract Category category();

    @Nullable
    public abstract MediaWithFile icon();
}
