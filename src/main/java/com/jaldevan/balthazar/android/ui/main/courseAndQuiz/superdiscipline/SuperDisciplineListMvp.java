package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.superdiscipline;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;

import java.util.List;

/**
 * Contract between the super-discipline list (the course tab of the grouped flavor) and its
 * presenter.
 */
interface SuperDisciplineListMvp {

    interface IView extends Mvp.IView {

        void displayProgressBar();

        void displayContentList();

        void displayErrorView();

        /**
         * Replaces the whole list.
         */
        void setSuperDisciplineList(List<CourseDisciplineListItem> items);

        void openSuperDisciplineItem(CourseDisciplineListItem item);
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        /**
         * Lists the super-disciplines under the category of this id.
         */
        void loadData(String superDisciplineFilterId);

        /**
         * Called by the row's click listener.
         */
        void onClickItem(CourseDisciplineListItem item);
    }
}
