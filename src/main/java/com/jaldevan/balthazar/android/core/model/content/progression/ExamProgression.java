/*
 * Value object for an exam's progress: its status and elapsed time, plus the content, context and
 * id map it belongs to. create always stores ContentType.UNKNOWN as the content type and a null
 * parent.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;

import java.util.Map;

@AutoValue
public abstract class ExamProgression implements Progression {

    public static final ContentType CONTENT_TYPE = ContentType.UNKNOWN;

    @Override
    @Nullable
    public abstract String appId();
    @Override
    public abstract ContentChild content();
    @Override
    public abstract ContentType contentType();
    @Override
    @Nullable
    public abstract ContentChild context();
    @Override
    @Nullable
    public abstract Map<String, String> idsMap();
    public abstract ExamProgressionStatus status();
    public abstract int timeElapsed();
    @Override
    @Nullable
    public abstract ContentChild parent();

    public static ExamProgression create(
            String appId,
            ContentChild content,
            ContentChild context,
            Map<String, String> idsMap,
            ExamProgressionStatus status,
            int timeElapsed) {
        return new AutoValue_ExamProgression(
                appId,
                content,
                CONTENT_TYPE,
                context,
                idsMap,
                status,
                timeElapsed,
                null);
    }
}
