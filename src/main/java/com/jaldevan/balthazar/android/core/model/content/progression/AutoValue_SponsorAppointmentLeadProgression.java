/*
 * Immutable value object for a sponsor appointment lead progression: an app id, the content, an
 * optional content type, context, id map and parent, a required status and a required list of
 * appointment dates. Unlike the question progression, contentType may be null here while status
 * must be present. The constructor validates, the accessors return fields unchanged, and equals,
 * hashCode and toString cover the same eight fields in the same order.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorAppointmentDate;

import java.util.List;
import java.util.Map;

final class AutoValue_SponsorAppointmentLeadProgression extends SponsorAppointmentLeadProgression {

    private final String appId;
    private final ContentChild content;
    private final ContentType contentType;
    private final ContentChild context;
    private final Map<String, String> idsMap;
    private final SponsorLeadProgressionStatus status;
    /**
     * Required; since equality and hashing use List.equals and List.hashCode, the same dates in a
     * different order make a different object.
     */
    private final List<SponsorAppointmentDate> appointmentDates;
    private final ContentChild parent;

    /**
     * Throws NullPointerException naming the field when content, status or appointmentDates is
     * null. The checks run in parameter order, so when several are null the message names content
     * first. Every other argument is stored as passed.
     */
    AutoValue_SponsorAppointmentLeadProgression(
            @Nullable String appId,
            ContentChild content,
            @Nullable ContentType contentType,
            @Nullable ContentChild context,
            @Nullable Map<String, String> idsMap,
            SponsorLeadProgressionStatus status,
            List<SponsorAppointmentDate> appointmentDates,
            @Nullable ContentChild parent) {
        this.appId = appId;
        if (content == null) {
            throw new NullPointerException("Null content");
        }
        this.content = content;
        this.contentType = contentType;
        this.context = context;
        this.idsMap = idsMap;
        if (status == null) {
            throw new NullPointerException("Null status");
        }
        this.status = status;
        if (appointmentDates == null) {
            throw new NullPointerException("Null appointmentDates");
        }
        this.appointmentDates = appointmentDates;
        this.parent = parent;
    }

    @Nullable
    @Override
    public String appId() {
        return appId;
    }

    @Override
    public ContentChild content() {
        return content;
    }

    @Nullable
    @Override
    public ContentType contentType() {
        return contentType;
    }

    @Nullable
    @Override
    public ContentChild context() {
        return context;
    }

    @Nullable
    @Override
    public Map<String, String> idsMap() {
        return idsMap;
    }

    @Override
    public SponsorLeadProgressionStatus status() {
        return status;
    }

    @Override
    public List<SponsorAppointmentDate> appointmentDates() {
        return appointmentDates;
    }

    @Nullable
    @Override
    public ContentChild parent() {
        return parent;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order, ending with parent, with null fields shown as
        // "null".
        return "SponsorAppointmentLeadProgression{"
                + "appId=" + appId + ", "
                + "content=" + content + ", "
                + "contentType=" + contentType + ", "
                + "context=" + context + ", "
                + "idsMap=" + idsMap + ", "
                + "status=" + status + ", "
                + "appointmentDates=" + appointmentDates + ", "
                + "parent=" + parent
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any SponsorAppointmentLeadProgression can equal this one. appId, contentType, context,
        // idsMap and parent are compared null-safely, and content, status and appointmentDates are
        // compared directly.
        if (o instanceof SponsorAppointmentLeadProgression) {
            SponsorAppointmentLeadProgression that = (SponsorAppointmentLeadProgression) o;
            return ((this.appId == null) ? (that.appId() == null) : this.appId.equals(that.appId()))
                    && this.content.equals(that.content())
                    && ((this.contentType == null) ? (that.contentType() == null) : this.contentType.equals(that.contentType()))
                    && ((this.context == null) ? (that.context() == null) : this.context.equals(that.context()))
                    && ((this.idsMap == null) ? (that.idsMap() == null) : this.idsMap.equals(that.idsMap()))
                    && this.status.equals(that.status())
                    && this.appointmentDates.equals(that.appointmentDates())
                    && ((this.parent == null) ? (that.parent() == null) : this.parent.equals(that.parent()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Same scheme as the other progressions: multiply by 1000003, then XOR each field's hash,
        // with 0 for null, in field order ending with parent. Moving a field changes every hash
        // value but not which objects are equal.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (appId == null) ? 0 : appId.hashCode();
        h$ *= 1000003;
        h$ ^= content.hashCode();
        h$ *= 1000003;
        h$ ^= (contentType == null) ? 0 : contentType.hashCode();
        h$ *= 1000003;
        h$ ^= (context == null) ? 0 : context.hashCode();
        h$ *= 1000003;
        h$ ^= (idsMap == null) ? 0 : idsMap.hashCode();
        h$ *= 1000003;
        h$ ^= status.hashCode();
        h$ *= 1000003;
        h$ ^= appointmentDates.hashCode();
        h$ *= 1000003;
        h$ ^= (parent == null) ? 0 : parent.hashCode();
        return h$;
    }

}
