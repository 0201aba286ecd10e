/*
 * Podcast content whose factory maps idContent to id and idContext to contextId, in that order.
 * idContext and contentType must be non-null, or construction throws NullPointerException.
 */
package com.jaldevan.balthazar.android.core.model.content.podcast;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.Content;

public abstract class Podcast implements Content {

    @Nullable
    @Override
    public abstract String id();

    public abstract String contextId();

    public abstract String contentType();

    public static Podcast create(@Nullable String idContent, String idContext, String contentType) {
        return new AutoValue_Podcast(idContent, idContext, contentType);
    }
}
