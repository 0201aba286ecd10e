/*
 * Value object holding correct, incorrect and total counts for one piece of content within a
 * category. Its only factory wraps both the Content and the Category with ContentChild.create,
 * passes ContentType.UNKNOWN and passes null for the remaining references.
 * numberOfContentCompleted derives the answered count from the two tallies.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Content;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;

import java.util.Map;

@AutoValue
public abstract class ContentProgression implements Progression {

    public static ContentProgression create(Content content, Category context, int numberOfContentCorrect, int numberOfContentIncorrect, int numberOfContentTotal) {
        return new AutoValue_ContentProgression(null, null, ContentChild.create(content), ContentType.UNKNOWN, ContentChild.create(context), null, numberOfContentCorrect, numberOfContentIncorrect, numberOfContentTotal);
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
    public abstract int numberOfContentCorrect();
    public abstract int numberOfContentIncorrect();
    public abstract int numberOfContentTotal();

    /**
     * Sum of correct and incorrect, e.g. 4 + 1 = 5. It is not capped by numberOfContentTotal.
     */
    public int numberOfContentCompleted() {
        return numberOfContentCorrect() + numberOfContentIncorrect();
    }

}
