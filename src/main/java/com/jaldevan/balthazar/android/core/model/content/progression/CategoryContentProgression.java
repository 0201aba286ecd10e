/*
 * Value object for a category's progression counts: correct, incorrect and total content, fully
 * correct exercises and an optional parent category. Two factories build it from a Category and
 * the counts. On top of these it adds a derived completed count and a mutable quiz type that
 * callers set after creation.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;

import java.util.Map;

@AutoValue
public abstract class CategoryContentProgression implements Progression {

    /**
     * Passes 0 for the fully correct exercise count and is otherwise the same as the five-argument
     * factory, including ContentChild.create(category) and ContentType.UNKNOWN.
     */
    public static CategoryContentProgression create(Category category, int numberOfContentCorrect, int numberOfContentIncorrect, int numberOfContentTotal) {
        return new AutoValue_CategoryContentProgression(null, category, null, ContentType.UNKNOWN, ContentChild.create(category), null, null, numberOfContentCorrect, numberOfContentIncorrect, numberOfContentTotal, 0);
    }

    public static CategoryContentProgression create(Category category, int numberOfContentCorrect, int numberOfContentIncorrect, int numberOfContentTotal, int numberOfExercicesFullyCorrect) {
        return new AutoValue_CategoryContentProgression(null, category, null, ContentType.UNKNOWN, ContentChild.create(category), null, null, numberOfContentCorrect, numberOfContentIncorrect, numberOfContentTotal, numberOfExercicesFullyCorrect);
    }

    @Override
    @Nullable
    public abstract String appId();
    @Override
    @Nullable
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
    public abstract int numberOfContentCorrect();
    public abstract int numberOfContentIncorrect();
    public abstract int numberOfContentTotal();
    public abstract int numberOfExercicesFullyCorrect();
    @Nullable
    public abstract Category parentCategory();

    /**
     * Not an abstract accessor, so AutoValue leaves it out of equals, hashCode and toString. It
     * starts null, and getQuizType returns null until setQuizType is called.
     */
    private ContentType quizType = null;

    /**
     * Correct plus incorrect, e.g. 3 and 2 give 5, whatever numberOfContentTotal holds.
     */
    public int numberOfContentCompleted() {
        return numberOfContentCorrect() + numberOfContentIncorrect();
    }

    public ContentType getQuizType() {
        return quizType;
    }

    public void setQuizType(ContentType quizType) {
        this.quizType = quizType;
    }
}
