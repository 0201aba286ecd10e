/*
 * Immutable AutoValue record of a sponsor lead's submission status plus the shared Progression
 * fields, without appointment dates.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;

import java.util.Map;

@AutoValue
public abstract class SponsorLeadProgression implements Progression
{
    /**
     * Content type assigned to every instance through create; callers cannot choose another.
     */
    public static final ContentType CONTENT_TYPE = ContentType.UNKNOWN;

    public static SponsorLeadProgression create(String appId,
                                                ContentChild content,
                                                ContentChild context,
                                                Map<String, String> idsMap,
                                                SponsorLeadProgressionStatus status)
    {
        // The trailing null goes to the parent, the only property besides the content type that
        // has no create parameter, so parent() is always null here.
        return new AutoValue_SponsorLeadProgression(appId,
                content,
                CONTENT_TYPE,
                context,
                idsMap,
                status,
                null);
    }

    @Override
    @Nullable
    public abstract String appId();

    @Override
    public abstract ContentChild content();

    @Override
    @Nullable
    public abstract ContentType contentType();

    @Override
    @Nullable
    public abstract ContentChild context();

    @Override
    @Nullable
    public abstract Map<String, String> idsMap();

    @Override
    @Nullable
    public abstract ContentChild parent();

    /**
     * Not marked Nullable, so AutoValue rejects a null status at construction;
     * SponsorLeadProgressionStatus.fromApiValue always gives a non-null value to pass.
     */
    public abstract SponsorLeadProgressionStatus status();
}
