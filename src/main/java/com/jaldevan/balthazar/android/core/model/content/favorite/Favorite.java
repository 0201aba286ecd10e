/*
 * Abstract favorite that is also a Content. contentType is a free string, with constants for its
 * known values, and contextId is required. create is the only factory, and it delegates to
 * AutoValue_Favorite, which enforces the null rules at runtime.
 */
package com.jaldevan.balthazar.android.core.model.content.favorite;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.Content;

public abstract class Favorite implements Content {

    /**
     * create does not check contentType against these constants, so any non-null string is
     * accepted.
     */
    public static final String CONTENT_TYPE_CHAPTER = "chapter";

    @Deprecated
    public static final String CONTENT_TYPE_COURSE = "course";

    @Deprecated
    public static final String CONTENT_TYPE_QUIZ = "quiz";

    @Override
    @Nullable
    public abstract String id();

    public abstract String contextId();

    public abstract String contentType();

    /**
     * The parameter order is id, contextId, contentType. FavoriteToSynchronize.create takes
     * contentType before contextId, and since all are Strings, a swap between the two compiles.
     */
    public static Favorite create(@Nullable String id, String contextId, String contentType) {
        return new AutoValue_Favorite(id, contextId, contentType);
    }
}
