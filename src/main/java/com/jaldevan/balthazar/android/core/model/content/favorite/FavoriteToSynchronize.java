/*
 * Abstract value for a favorite still to be synchronised, built only through create. Its argument
 * order (id, contentType, contextId) differs from Favorite.create, and the compiler cannot catch a
 * mix-up between the two.
 */
package com.jaldevan.balthazar.android.core.model.content.favorite;

import androidx.annotation.Nullable;

public abstract class FavoriteToSynchronize {
    @Nullable
    public abstract String id();
    public abstract String contentType();
    public abstract String contextId();

    public static FavoriteToSynchronize create(@Nullable String id, String contentType, String contextId) {
        return new AutoValue_FavoriteToSynchronize(id, contentType, contextId);
    }
}
