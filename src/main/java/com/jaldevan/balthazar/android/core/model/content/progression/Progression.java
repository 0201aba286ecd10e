/*
 * Common read-only shape of the progression records, exposing app id, content, context, parent,
 * content type and an id map; only contentType is declared non-null.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;

import java.util.Map;

public interface Progression {

    @Nullable
    String appId();

    @Nullable
    ContentChild content();

    ContentType contentType();

    @Nullable
    ContentChild context();

    @Nullable
    ContentChild parent();

    @Nullable
    Map<String, String> idsMap();
}
