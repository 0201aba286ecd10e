/*
 * Immutable AutoValue record of a sponsor lead's progression that adds a list of appointment dates
 * to the submission status and the shared Progression fields. Instances come from create, which
 * fixes the content type and leaves the parent unset.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorAppointmentDate;

import java.util.List;
import java.util.Map;

@AutoValue
public abstract class SponsorAppointmentLeadProgression implements Progression
{
    /**
     * Content type given to every instance; it is UNKNOWN rather than a dedicated type.
     */
    public static final ContentType CONTENT_TYPE = ContentType.UNKNOWN;

    public static SponsorAppointmentLeadProgression create(String appId,
                                                            ContentChild content,
                                                            ContentChild context,
                                                            Map<String, String> idsMap,
                                                            SponsorLeadProgressionStatus status,
                                                            List<SponsorAppointmentDate> appointmentDates)
    {
        // Every create parameter has its own property, so by elimination the trailing null is the
        // parent, and parent() always returns null for objects built here.
        return new AutoValue_SponsorAppointmentLeadProgression(appId,
                content,
                CONTENT_TYPE,
                context,
                idsMap,
                status,
                appointmentDates,
                null);
    }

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

    public abstract SponsorLeadProgressionStatus status();

    public abstract List<SponsorAppointmentDate> appointmentDates();
}
