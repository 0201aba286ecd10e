/*
 * A mutable row model that pairs a category with its icon, progression data, content flags and two
 * card flags. The adapter reads the card flags to choose a card kind, and the fragment reads the
 * category and the quiz and course flags when a row is opened.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgression;
import com.jaldevan.balthazar.android.ui.core.UiProgressionStatus;
import com.jaldevan.balthazar.android.utils.ProgressionUtils;

class TrainingTestingDisciplineListItem {

    /**
     * Only the category is fixed at construction, and it may be null, as for the instructions card
     * the fragment creates.
     */
    private final Category category;
    private Bitmap categoryIcon;
    private CategoryContentProgression progression;
    private ExamProgression examProgression;
    private boolean hasQuizzes;
    private boolean hasCourses;

    /**
     * Both card flags start false, so any item with neither flag set is shown as a plain
     * discipline row.
     */
    private boolean isInstructionsCard = false;
    private boolean isAutoPromoCard = false;

    private TrainingTestingDisciplineListItem(Category category) {
        this.category = category;
    }

    static TrainingTestingDisciplineListItem create(Category category) {
        return new TrainingTestingDisciplineListItem(category);
    }

    Category category() {
        return category;
    }

    Bitmap categoryIcon() {
        return categoryIcon;
    }

    void setCategoryIcon(Bitmap categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    CategoryContentProgression progression() {
        return progression;
    }

    void setProgression(CategoryContentProgression progression) {
        this.progression = progression;
    }

    void setExamProgression(ExamProgression examProgression) {
        this.examProgression = examProgression;
    }

    /**
     * Exam progression, when set, takes precedence over content progression, so setting it changes
     * the status shown even if content progression is also present.
     */
    @NonNull
    UiProgressionStatus status() {
        if (this.examProgression != null) {
            return ProgressionUtils.getUiProgressionStatus(this.examProgression);
        }
        return ProgressionUtils.getUiProgressionStatus(this.progression);
    }

    public boolean isAutoPromoCard() {
        return isAutoPromoCard;
    }

    public void setAutoPromoCard(boolean autoPromoCard) {
        isAutoPromoCard = autoPromoCard;
    }

    public boolean isInstructionsCard() {
        return isInstructionsCard;
    }

    public void setInstructionsCard(boolean instructionsCard) {
        isInstructionsCard = instructionsCard;
    }

    public boolean isHasCourses() {
        return hasCourses;
    }

    public void setHasCourses(boolean hasCourses) {
        this.hasCourses = hasCourses;
    }

    public boolean isHasQuizzes() {
        return hasQuizzes;
    }

    public void setHasQuizzes(boolean hasQuizzes) {
        this.hasQuizzes = hasQuizzes;
    }
}
