package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

/**
 * Contract between the course screen (the posts of one chapter, one page each) and its presenter.
 */
interface CourseMvp {

    interface IView extends Mvp.IView, ISharingView {

        void setToolbarTitle(String title);

        void displayCourseList(Category category, List<Post> postList);

        void hideContentView();

        void displayEmptyView();

        void hideEmptyView();

        void displayShareButton();

        void hideShareButton();

        void refreshOptionMenu();

        void openEmailToReportContent(String disciplineTitle, String chapterTitle, String postTitle, String userInfo);

        void finishScreen();
    }

    interface IPresenter extends GetCategoryMvp.IPresenter<IView> {

        void onShareButtonClicked();

        void onCloseToolbarButtonClicked();

        boolean canBePodcasted();

        void onFavoriteButtonClicked();

        boolean isFavorite();

        void onReportContentClicked();

        /**
         * The post shown by the pager.
         */
        void setCurrentPostSelected(Post post);

        /**
         * When the course was opened from a quiz question, its app events are linked to that
         * question's session.
         */
        void setFromQuestion(boolean fromQuestion, String appEventQuestionSessionId);

        void onActivityBecameForeground();

        void onActivityBecameBackground();

        void onDestroy();
    }
}
