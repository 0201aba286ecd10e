/*
 * Immutable value object for a sponsor lead progression, shaped like the appointment variant but
 * without a list of dates: an app id, the content, an optional content type, context, id map and
 * parent, plus a required status. The constructor rejects a null content or status and stores the
 * rest as given. equals, hashCode and toString each cover all seven fields.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;

import java.util.Map;

final class AutoValue_SponsorLeadProgression extends SponsorLeadProgression {

    private final String appId;
    private final ContentChild content;
    private final ContentType contentType;
    private final ContentChild context;
    private final Map<String, String> idsMap;
    private final SponsorLeadProgressionStatus status;
    private final ContentChild parent;

    /**
     * content is checked before status, so a call where both are null reports "Null content".
     */
    AutoValue_SponsorLeadProgression(
            @Nullable String appId,
            ContentChild content,
            @Nullable ContentType contentType,
            @Nullable ContentChild context,
            @Nullable Map<String, String> idsMap,
            SponsorLeadProgressionStatus status,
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

    @Nullable
    @Override
    public ContentChild parent() {
        return parent;
    }

    @Override
    public String toString() {
        // Prints the seven fields in declaration order, ending with parent.
        return "SponsorLeadProgression{"
                + "appId=" + appId + ", "
                + "content=" + content + ", "
                + "contentType=" + contentType + ", "
                + "context=" + context + ", "
                + "idsMap=" + idsMap + ", "
                + "status=" + status + ", "
                + "parent=" + parent
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any SponsorLeadProgression through its accessors; a nullable field is equal only
        // when both sides are null or both values are equal.
        if (o instanceof SponsorLeadProgression) {
            SponsorLeadProgression that = (SponsorLeadProgression) o;
            return ((this.appId == null) ? (that.appId() == null) : this.appId.equals(that.appId()))
                    && this.content.equals(that.content())
                    && ((this.contentType == null) ? (that.contentType() == null) : this.contentType.equals(that.contentType()))
                    && ((this.context == null) ? (that.context() == null) : this.context.equals(that.context()))
                    && ((this.idsMap == null) ? (that.idsMap() == null) : this.idsMap.equals(that.idsMap()))
                    && this.status.equals(that.status())
                    && ((this.parent == null) ? (that.parent() == null) : this.parent.equals(that.parent()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Seven rounds of multiply by 1000003, then XOR. A null field adds 0, so a null field and
        // a value whose hash is 0 hash alike, and equals still tells them apart.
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
        h$ ^= (parent == null) ? 0 : parent.hashCode();
        return h$;
    }

}
