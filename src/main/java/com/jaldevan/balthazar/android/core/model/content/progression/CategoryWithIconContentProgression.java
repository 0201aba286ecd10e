/*
 * Parcelable value object for a category shown with an icon. It holds counts of correct, incorrect
 * and total content, child category progressions, an optional parent category, a secondary-content
 * flag and a fully correct exercise count. The six factories differ only in which of parent
 * category, secondary flag and exercise count they accept, and default the others to null, false
 * and 0. Derived getters turn the counts into a completed count, a score, a completion percentage
 * and a finished state. Elapsed time, a finished flag and a lock flag are mutable and set
 * separately.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.utils.CalculationUtils;

import java.util.List;

@AutoValue
public abstract class CategoryWithIconContentProgression implements Parcelable {

    /**
     * Defaults: no parent category, not secondary content, zero fully correct exercises.
     */
    public static CategoryWithIconContentProgression create(CategoryWithIcon category, int numberOfContentCorrect, int numberOfContentIncorrect, int numberOfContentTotal, List<CategoryWithIconContentProgression> childrenCategoryProgressions) {
        return new AutoValue_CategoryWithIconContentProgression(category, numberOfContentCorrect, numberOfContentIncorrect, numberOfContentTotal, childrenCategoryProgressions, null, false, 0);
    }

    public static CategoryWithIconContentProgression create(CategoryWithIcon category, int numberOfContentCorrect, int numberOfContentIncorrect, int numberOfContentTotal, List<CategoryWithIconContentProgression> childrenCategoryProgressions, int numberOfExercicesFullyCorrect) {
        return new AutoValue_CategoryWithIconContentProgression(category, numberOfContentCorrect, numberOfContentIncorrect, numberOfContentTotal, childrenCategoryProgressions, null, false, numberOfExercicesFullyCorrect);
    }

    public static CategoryWithIconContentProgression create(CategoryWithIcon category, int numberOfContentCorrect, int numberOfContentIncorrect, int numberOfContentTotal, List<CategoryWithIconContentProgression> childrenCategoryProgressions, boolean isSecondaryContent) {
        return new AutoValue_CategoryWithIconContentProgression(category, numberOfContentCorrect, numberOfContentIncorrect, numberOfContentTotal, childrenCategoryProgressions, null, isSecondaryContent, 0);
    }

    public static CategoryWithIconContentProgression create(CategoryWithIcon category, int numberOfContentCorrect, int numberOfContentIncorrect, int numberOfContentTotal, List<CategoryWithIconContentProgression> childrenCategoryProgressions, Category parentCategory) {
        return new AutoValue_CategoryWithIconContentProgression(category, numberOfContentCorrect, numberOfContentIncorrect, numberOfContentTotal, childrenCategoryProgressions, parentCategory, false, 0);
    }

    public static CategoryWithIconContentProgression create(CategoryWithIcon category, int numberOfContentCorrect, int numberOfContentIncorrect, int numberOfContentTotal, List<CategoryWithIconContentProgression> childrenCategoryProgressions, Category parentCategory, boolean isSecondaryContent) {
        return new AutoValue_CategoryWithIconContentProgression(category, numberOfContentCorrect, numberOfContentIncorrect, numberOfContentTotal, childrenCategoryProgressions, parentCategory, isSecondaryContent, 0);
    }

    public static CategoryWithIconContentProgression create(CategoryWithIcon category, int numberOfContentCorrect, int numberOfContentIncorrect, int numberOfContentTotal, List<CategoryWithIconContentProgression> childrenCategoryProgressions, Category parentCategory, boolean isSecondaryContent, int numberOfExercicesFullyCorrect) {
        return new AutoValue_CategoryWithIconContentProgression(category, numberOfContentCorrect, numberOfContentIncorrect, numberOfContentTotal, childrenCategoryProgressions, parentCategory, isSecondaryContent, numberOfExercicesFullyCorrect);
    }

    @Nullable
    public abstract CategoryWithIcon category();

    public abstract int numberOfContentCorrect();
    public abstract int numberOfContentIncorrect();
    public abstract int numberOfContentTotal();
    @Nullable
    public abstract List<CategoryWithIconContentProgression> childrenCategoryProgressions();
    @Nullable
    public abstract Category parentCategory();
    public abstract boolean isSecondaryContent();
    public abstract int numberOfExercicesFullyCorrect();

    /**
     * These three fields are not abstract accessors, so AutoValue leaves them out of equals,
     * hashCode and toString. They hold per-instance state that callers set after create;
     * elapsedTime and isLocked start at 0 and false.
     */
    private int elapsedTime;
    private boolean isProgressionFinished = false;
    private boolean isLocked;

    /**
     * Correct plus incorrect, e.g. 6 and 1 give 7. Both getScore and the finished and percentage
     * checks below build on this sum.
     */
    public int numberOfContentCompleted() {
        return numberOfContentCorrect() + numberOfContentIncorrect();
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    /**
     * Delegates to CalculationUtils.getScore with the correct count and the completed count, not
     * the total, so content not yet answered is not passed to the score.
     */
    public int getScore() {
        return CalculationUtils.getScore(numberOfContentCorrect(), numberOfContentCompleted());
    }

    public int getCompletionProgression() {
        // Share of total content answered, rounded to the nearest percent: 7 completed of 9 gives
        // 7/9*100 = 77.8, returned as 78. A total of 0 returns 0. Without that guard, a positive
        // completed count would divide to Infinity and Math.round would return Integer.MAX_VALUE.
        return (numberOfContentTotal() > 0) ? Math.round(((float) numberOfContentCompleted() / (float) numberOfContentTotal()) * 100) : 0;
    }

    public void setProgressionFinished(boolean progressionFinished) {
        isProgressionFinished = progressionFinished;
    }

    public boolean isFinished() {
        // True when at least one item was answered and the completed count equals the total, e.g.
        // 5 of 5, or when setProgressionFinished(true) was called. A category with 0 of 0 counts
        // as finished only through that flag.
        return ((numberOfContentCompleted() > 0) && (numberOfContentCompleted() == numberOfContentTotal())) || isProgressionFinished;
    }

    public boolean isProgressionFinished() {
        return isProgressionFinished;
    }

    public ContentType getContentType() {
        ContentType contentType = null;
        // Returns null when either the icon category or its inner category is missing, instead of
        // throwing.
        if ((category() != null) && (category().category() != null)) {
            contentType = category().category().contentType();
        }

        return contentType;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }
}
