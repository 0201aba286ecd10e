/*
 * Holds one row of the chapter list: an AutoValue value built from a nullable category and two
 * flags, plus mutable progress, favorite, podcast, lock and media state that callers set after
 * create. Only the three abstract properties take part in AutoValue's equals and hashCode, so the
 * setters never change an item's identity. This matters because items serve as LinkedHashMap keys
 * in setChapterList. progressionStatus derives a status from the completed and total counts.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.ui.core.UiProgressionStatus;

import javax.annotation.Nullable;

@AutoValue
abstract class CourseChapterListItem {

    @Nullable
    abstract Category category();

    abstract boolean canBePodcasted();

    abstract boolean isLocked();

    /**
     * Plain fields outside AutoValue: they start at false, 0 or null and are left out of equals,
     * hashCode and toString.
     */
    private boolean checked;
    private boolean isPodcasted;
    private boolean isFavorite;
    private int numberOfContentCompleted;
    private int numberOfContentTotal;
    private int numberOfContentCorrect;
    private boolean primaryContentFinished;
    private CategoryContentProgression contentProgression;
    private Category lockedByCategory;
    private boolean isExtra;
    private MediaWithFile mediaFile;

    public static CourseChapterListItem create(Category category,
                                               boolean isLocked,
                                               boolean canBePodcasted) {
        return new AutoValue_CourseChapterListItem(category, isLocked, canBePodcasted);
    }

    /**
     * Zero completed is checked first, so 0 of 0 is NOT_STARTED rather than FINISHED; 5 of 5 gives
     * FINISHED and 3 of 5 gives IN_PROGRESS. Both counts must be set beforehand for the result to
     * mean anything.
     */
    public UiProgressionStatus progressionStatus() {
        if (numberOfContentCompleted == 0) {
            return UiProgressionStatus.NOT_STARTED;
        } else if (numberOfContentCompleted == numberOfContentTotal) {
            return UiProgressionStatus.FINISHED;
        } else {
            return UiProgressionStatus.IN_PROGRESS;
        }
    }

    public int numberOfContentCompleted() {
        return numberOfContentCompleted;
    }

    public int numberOfContentTotal() {
        return numberOfContentTotal;
    }

    public void setNumberOfContentCompleted(int numberOfContentCompleted) {
        this.numberOfContentCompleted = numberOfContentCompleted;
    }

    public void setNumberOfContentTotal(int numberOfContentTotal) {
        this.numberOfContentTotal = numberOfContentTotal;
    }

    public boolean isPodcasted() {
        return isPodcasted;
    }

    void setPodcasted(boolean podcasted) {
        isPodcasted = podcasted;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getNumberOfContentCorrect() {
        return numberOfContentCorrect;
    }

    public void setNumberOfContentCorrect(int numberOfContentCorrect) {
        this.numberOfContentCorrect = numberOfContentCorrect;
    }

    /**
     * Returns the flag exactly as setOnlyPrimaryContentFinished left it; nothing here derives it
     * from the counts.
     */
    boolean isOnlyPrimaryContentFinished() {
        return primaryContentFinished;
    }

    void setOnlyPrimaryContentFinished(boolean primaryFinished) {
        this.primaryContentFinished = primaryFinished;
    }

    void setContentProgression(CategoryContentProgression contentProgression) {
        this.contentProgression = contentProgression;
    }

    CategoryContentProgression getContentProgression() {
        return contentProgression;
    }

    /**
     * The category recorded as locking this item, or null unless a caller sets one.
     */
    Category getLockedByCategory() {
        return lockedByCategory;
    }

    void setLockedByCategory(Category lockedByCategory) {
        this.lockedByCategory = lockedByCategory;
    }

    public boolean isExtra() {
        return isExtra;
    }

    public void setExtra(boolean extra) {
        isExtra = extra;
    }

    public MediaWithFile getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(MediaWithFile mediaFile) {
        this.mediaFile = mediaFile;
    }

}
