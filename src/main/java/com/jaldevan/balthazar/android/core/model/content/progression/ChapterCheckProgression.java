/*
 * Value object recording whether a chapter is checked. create fixes the content type to CHAPTER
 * and leaves parent null, so callers supply only the app id, content, context, id map and status.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;

import java.util.Map;

@AutoValue
public abstract class ChapterCheckProgression implements Progression {

    public static final ContentType CONTENT_TYPE = ContentType.CHAPTER;

    @Override
    @Nullable
    public abstract String appId();
    @Override
    public abstract ContentChild content();
    @Override
    @Nullable
    public abstract ContentType contentType();
    @Override
    public abstract ContentChild context();
    @Override
    @Nullable
    public abstract Map<String, String> idsMap();
    public abstract ChapterCheckProgressionStatus status();
    @Override
    @Nullable
    public abstract ContentChild parent();

    public static ChapterCheckProgression create(
            String appId,
            ContentChild content,
            ContentChild context,
            Map<String, String> idsMap,
            ChapterCheckProgressionStatus status) {
        return new AutoValue_ChapterCheckProgression(
                appId,
                content,
                CONTENT_TYPE,
                context,
                idsMap,
                status,
                null);
    }

}
