/*
 * Sets the contract between the discipline detail screen and its presenter. The presenter resolves
 * a discipline from an id, a title or a ready list item, then drives the view's tabs, toolbar,
 * annals-only display or return home. The view reports back which tab page the user selects, so
 * the presenter can log it.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;

public interface DisciplineMvp {

    interface IView extends Mvp.IView {

        void setupToolbar(CourseDisciplineListItem item);

        void setupTabs(Category discipline, boolean hasCourse, boolean hasQuiz, TrainingType trainingType);

        void displayAnnalsOnly(Category discipline);

        void returnToHome();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        void loadDataByCategoryId(String categoryId);

        void loadDataByName(String disciplineName);

        void loadData(CourseDisciplineListItem item);

        void onPageCourseSelected();

        void onPageQuizSelected();

        void onPageAnnalsSelected();

    }

}
