/*
 * Immutable AutoValue record of one question's progression, holding its status and the indexes of
 * the chosen answers alongside the shared Progression fields. isAnswered decides from the status
 * when one is present and falls back to the indexes otherwise.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;

import java.util.List;
import java.util.Map;

@AutoValue
public abstract class QuestionProgression implements Progression {

    public static final ContentType CONTENT_TYPE = ContentType.QUESTION;

    /**
     * contentType is not a parameter; every instance gets QUESTION through CONTENT_TYPE.
     */
    public static QuestionProgression create(String appId, ContentChild content, ContentChild context, Map<String, String> idsMap, QuestionProgressionStatus status, List<Integer> questionsAnsweredIndexes, ContentChild parent) {
        return new AutoValue_QuestionProgression(appId, content, CONTENT_TYPE, context, parent, idsMap, status, questionsAnsweredIndexes);
    }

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

    @Override
    @Nullable
    public abstract ContentChild parent();

    public abstract List<Integer> questionsAnsweredIndexes();

    @Nullable
    public abstract QuestionProgressionStatus status();

    /**
     * A non-null status decides alone: INCORRECT or CORRECT counts as answered, and UNANSWERED
     * does not, even when indexes are present. Only a null status defers to the indexes.
     */
    public boolean isAnswered() {
        return (status() != null && status() != QuestionProgressionStatus.UNANSWERED) || (status() == null && isQuestionWithoutCorrectStatusAnswered());
    }

    /**
     * Looks for any non-null index of zero or more, so [-1, 2] counts as answered while [-1] or an
     * empty list does not.
     */
    private boolean isQuestionWithoutCorrectStatusAnswered() {
        if (questionsAnsweredIndexes() != null && !questionsAnsweredIndexes().isEmpty()) {
            for (Integer index : questionsAnsweredIndexes()) {
                if (index != null && index >= 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
