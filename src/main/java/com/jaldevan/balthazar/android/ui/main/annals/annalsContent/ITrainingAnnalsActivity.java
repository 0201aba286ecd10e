package com.jaldevan.balthazar.android.ui.main.annals.annalsContent;

/**
 * The annals screen, told by its wording page when the user pauses or ends a timed exam.
 */
public interface ITrainingAnnalsActivity {

    void onExamPauseButtonClicked();

    void onExamDoneButtonClicked();
}
