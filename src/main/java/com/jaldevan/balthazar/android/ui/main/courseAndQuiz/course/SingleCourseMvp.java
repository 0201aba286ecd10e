/*
 * Defines the contract between the course screen and its presenter. The fragment calls IPresenter
 * to load content and control text-to-speech, the quiz and the banner, and the presenter drives
 * the screen through IView.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.ads.ISponsorFormRedirectView;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

interface SingleCourseMvp {
    interface IPresenter extends Mvp.IPresenter<IView> {

        void setParentCategory(String categoryId);

        /**
         * The mode flag comes from the fragment, since the presenter cannot read the fragment's
         * arguments itself.
         */
        void loadCourse(String postId, boolean isBristolMode);

        void startTextToSpeech();

        void stopTextToSpeech();

        void onQuizButtonClicked();

        void onOxfordBannerClicked();

        void registerEvents();

        void unregisterEvents();
    }

    interface IView extends Mvp.IView, ISponsorFormRedirectView {
        void displayCourseContent(String title, String content);
        void displayTextToSpeechButton();
        void hideTextToSpeechButton();
        void setStopButtonMode();
        void setPlayButtonMode();

        /**
         * Once this is called, the view may show its text-to-speech button and the first tap
         * starts speech.
         */
        void setHasFloatingButton();

        void textToSpeechStarted();

        void setQuizButtonAvailable(Category parentCategory);

        void openQuiz();

        void setBristolBorderColor(String color);
    }
}
