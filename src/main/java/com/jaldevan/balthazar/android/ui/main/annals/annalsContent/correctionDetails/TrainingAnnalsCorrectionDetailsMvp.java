package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

/**
 * Contract between one correction of an annal and its presenter.
 */
interface TrainingAnnalsCorrectionDetailsMvp {

    interface IView extends Mvp.IView {

        void setCorrectionDetails(String title, String content);

        void displayGradeDialog(@Nullable Float grade, int maxGrade);

        void openEmailToReportContent(String disciplineTitle, String annalsTitle, String correctionListTitle,
                                      String correctionTitle, String userInfo);

        void finishScreen();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        /**
         * Must come before loadPost, which looks the annal up by this id.
         */
        void setAnnalsId(String annalsCategoryId);

        void setIsExam(boolean isExam);

        /**
         * parentTitle is the title of the correction list the post comes from.
         */
        void loadPost(String postId, String parentTitle);

        void onGradeButtonClicked();

        void onGradeChosen(float grade);

        void onReportContentClicked();
    }
}
