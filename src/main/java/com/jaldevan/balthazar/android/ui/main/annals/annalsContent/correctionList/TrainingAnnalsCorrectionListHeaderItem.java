/*
 * Header row data that adds up the grades of a fixed number of corrections and counts how many
 * grades have been added.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList;

public class TrainingAnnalsCorrectionListHeaderItem implements ITrainingAnnalsCorrectionListItem {

    private final int correctionToGradeNumber;
    /**
     * Nullable total, returned unchanged by totalGrade.
     */
    private final Integer totalGrade;

    private float grade;
    private int gradeCount;

    public TrainingAnnalsCorrectionListHeaderItem(int correctionToGradeNumber, Integer totalGrade) {
        this.correctionToGradeNumber = correctionToGradeNumber;
        this.totalGrade = totalGrade;
        grade = 0f;
        gradeCount = 0;
    }

    public boolean isGradeComplete(){
        // Uses exact equality: with 3 corrections to grade it is complete after the third addGrade
        // and no longer complete after a fourth.
        return gradeCount == correctionToGradeNumber;
    }

    public float grade() {
        return grade;
    }

    public Integer totalGrade() {
        return totalGrade;
    }

    public void addGrade(float grade) {
        this.grade += grade;
        gradeCount++;
    }

    public void resetGrade() {
        grade = 0f;
        gradeCount = 0;
    }
}
