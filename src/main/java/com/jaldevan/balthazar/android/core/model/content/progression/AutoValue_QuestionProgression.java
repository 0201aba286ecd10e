/*
 * Immutable value object holding one question progression: an app id, the content and its type, an
 * optional context and parent, an id map, an optional status and the list of answered question
 * indexes. Fields are final and set only in the constructor, which checks the required ones; each
 * accessor returns its field unchanged. equals, hashCode and toString all walk the same eight
 * fields, so a new field must be added to the constructor and to all three methods, or two objects
 * that print the same could compare unequal.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;

import java.util.List;
import java.util.Map;

/**
 * Package-private and final, so code outside this package reaches it only through the
 * QuestionProgression type.
 */
final class AutoValue_QuestionProgression extends QuestionProgression {

    private final String appId;
    private final ContentChild content;
    private final ContentType contentType;
    private final ContentChild context;
    private final ContentChild parent;
    private final Map<String, String> idsMap;
    private final QuestionProgressionStatus status;
    private final List<Integer> questionsAnsweredIndexes;

    /**
     * content, contentType and questionsAnsweredIndexes are required: a null for any of them
     * throws NullPointerException whose message names the field, before the object exists. The
     * other five may be null and are stored as passed, and the list is kept as the same instance
     * the caller handed in.
     */
    AutoValue_QuestionProgression(
            @Nullable String appId,
            ContentChild content,
            ContentType contentType,
            @Nullable ContentChild context,
            @Nullable ContentChild parent,
            @Nullable Map<String, String> idsMap,
            @Nullable QuestionProgressionStatus status,
            List<Integer> questionsAnsweredIndexes) {
        this.appId = appId;
        if (content == null) {
            throw new NullPointerException("Null content");
        }
        this.content = content;
        if (contentType == null) {
            throw new NullPointerException("Null contentType");
        }
        this.contentType = contentType;
        this.context = context;
        this.parent = parent;
        this.idsMap = idsMap;
        this.status = status;
        if (questionsAnsweredIndexes == null) {
            throw new NullPointerException("Null questionsAnsweredIndexes");
        }
        this.questionsAnsweredIndexes = questionsAnsweredIndexes;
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
    public ContentChild parent() {
        return parent;
    }

    @Nullable
    @Override
    public Map<String, String> idsMap() {
        return idsMap;
    }

    @Nullable
    @Override
    public QuestionProgressionStatus status() {
        return status;
    }

    @Override
    public List<Integer> questionsAnsweredIndexes() {
        return questionsAnsweredIndexes;
    }

    /**
     * Prints every field in declaration order, with a null field shown as "null", so missing
     * optional parts are visible in logs.
     */
    @Override
    public String toString() {
        return "QuestionProgression{"
                + "appId=" + appId + ", "
                + "content=" + content + ", "
                + "contentType=" + contentType + ", "
                + "context=" + context + ", "
                + "parent=" + parent + ", "
                + "idsMap=" + idsMap + ", "
                + "status=" + status + ", "
                + "questionsAnsweredIndexes=" + questionsAnsweredIndexes
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any QuestionProgression, not only this class, and reads the other side through
        // its accessors.
        if (o instanceof QuestionProgression) {
            QuestionProgression that = (QuestionProgression) o;
            // Nullable fields match when both are null or when they are equal; the three required
            // fields are compared directly because the constructor guarantees they are not null.
            return ((this.appId == null) ? (that.appId() == null) : this.appId.equals(that.appId()))
                    && this.content.equals(that.content())
                    && this.contentType.equals(that.contentType())
                    && ((this.context == null) ? (that.context() == null) : this.context.equals(that.context()))
                    && ((this.parent == null) ? (that.parent() == null) : this.parent.equals(that.parent()))
                    && ((this.idsMap == null) ? (that.idsMap() == null) : this.idsMap.equals(that.idsMap()))
                    && ((this.status == null) ? (that.status() == null) : this.status.equals(that.status()))
                    && this.questionsAnsweredIndexes.equals(that.questionsAnsweredIndexes());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For each field in declaration order, multiply by 1000003, then XOR in the field's hash,
        // using 0 for a null field; int overflow simply wraps. The first round turns 1 into
        // 1000003 and XORs appId's hash into it. Equal objects hash equally because the same
        // fields feed equals.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (appId == null) ? 0 : appId.hashCode();
        h$ *= 1000003;
        h$ ^= content.hashCode();
        h$ *= 1000003;
        h$ ^= contentType.hashCode();
        h$ *= 1000003;
        h$ ^= (context == null) ? 0 : context.hashCode();
        h$ *= 1000003;
        h$ ^= (parent == null) ? 0 : parent.hashCode();
        h$ *= 1000003;
        h$ ^= (idsMap == null) ? 0 : idsMap.hashCode();
        h$ *= 1000003;
        h$ ^= (status == null) ? 0 : status.hashCode();
        h$ *= 1000003;
        h$ ^= questionsAnsweredIndexes.hashCode();
        return h$;
    }

}
