/*
 * Holds one entry of the discipline list. AutoValue generates an immutable subclass that
 * implements the abstract accessors, and the three create overloads build it, differing only in
 * how annalsOnly and trainingType are filled. Display state added after creation, such as flags,
 * scores and a chapter to open directly, lives in plain mutable fields beside those generated
 * properties.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;

import java.io.File;

@AutoValue
public abstract class CourseDisciplineListItem implements Parcelable {

    /**
     * These mutable fields are not abstract properties, so AutoValue's generated equals, hashCode
     * and toString ignore them: two items that differ only in these flags, scores or chapter
     * compare equal.
     */
    private boolean isMissingContent = false;

    private boolean isSharingCard = false;

    /**
     * Both floats start at 0 until their setters run; nothing in this class limits their range.
     */
    private float globalScore;

    private float completionPercent;

    private boolean isAutoPromoCard = false;

    private Category singleQuizChapterToOpenDirectly;

    private boolean fromHomeNomadPlus;

    @Nullable
    public abstract Category category();

    public abstract boolean hasAnnals();

    public abstract boolean hasCourses();

    public abstract boolean hasQuizzes();

    @Nullable
    public abstract File categoryIcon();

    public abstract boolean annalsOnly();

    @Nullable
    public abstract TrainingType trainingType();

    /**
     * Defaults annalsOnly to false and trainingType to null.
     */
    public static CourseDisciplineListItem create(Category category, boolean hasQuizzes, boolean hasCourses,
                                                  boolean hasAnnals, File categoryIcon) {
        return new AutoValue_CourseDisciplineListItem(category, hasQuizzes, hasCourses, hasAnnals,
                categoryIcon, false, null);
    }

    /**
     * Keeps annalsOnly false and carries the given trainingType.
     */
    public static CourseDisciplineListItem create(Category category, boolean hasQuizzes, boolean hasCourses,
                                                  boolean hasAnnals, File categoryIcon, TrainingType trainingType) {
        return new AutoValue_CourseDisciplineListItem(category, hasQuizzes, hasCourses, hasAnnals,
                categoryIcon, false, trainingType);
    }

    /**
     * Takes annalsOnly from the caller and leaves trainingType null; it differs from the previous
     * overload only by the type of its last parameter, so a boolean argument selects this one.
     */
    public static CourseDisciplineListItem create(Category category, boolean hasQuizzes, boolean hasCourses,
                                                  boolean hasAnnals, File categoryIcon, boolean annalsOnly) {
        return new AutoValue_CourseDisciplineListItem(category, hasQuizzes, hasCourses, hasAnnals,
                categoryIcon, annalsOnly, null);
    }

    public boolean isMissingContent() {
        return isMissingContent;
    }

    public void setMissingContent(boolean missingContent) {
        isMissingContent = missingContent;
    }

    public boolean isSharingCard() {
        return isSharingCard;
    }

    public void setSharingCard(boolean sharingCard) {
        isSharingCard = sharingCard;
    }

    public float getGlobalScore() {
        return globalScore;
    }

    public void setGlobalScore(float globalScore) {
        this.globalScore = globalScore;
    }

    public float getCompletion() {
        return completionPercent;
    }

    public void setCompletion(float completionPercent) {
        this.completionPercent = completionPercent;
    }

    public boolean isAutoPromoCard() {
        return isAutoPromoCard;
    }

    public void setAutoPromoCard(boolean autoPromoCard) {
        isAutoPromoCard = autoPromoCard;
    }

    public Category getSingleQuizChapterToOpenDirectly() {
        return singleQuizChapterToOpenDirectly;
    }

    public void setSingleQuizChapterToOpenDirectly(Category singleQuizChapterToOpenDirectly) {
        this.singleQuizChapterToOpenDirectly = singleQuizChapterToOpenDirectly;
    }

    public boolean isFromHomeNomadPlus() {
        return fromHomeNomadPlus;
    }

    public void setFromHomeNomadPlus(boolean fromHomeNomadPlus) {
        this.fromHomeNomadPlus = fromHomeNomadPlus;
    }
}
