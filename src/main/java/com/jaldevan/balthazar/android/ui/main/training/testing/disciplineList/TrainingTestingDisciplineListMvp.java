/*
 * The contract between the discipline list fragment and its presenter. The presenter pushes item
 * lists through the view, toggles the content, empty and progress views, and requests navigation.
 * The fragment sends its lifecycle steps and user events to the presenter, and lists other user
 * events on the same interface. The view also takes sharing, sponsor redirect and locked content
 * behavior from its parent interfaces, and the presenter also serves as the ad list presenter.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.ads.ISponsorFormRedirectView;
import com.jaldevan.balthazar.android.ui.ads.adsList.IAdsListPresenter;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.ILockedContentView;
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;

import java.util.List;

interface TrainingTestingDisciplineListMvp {

    interface IView extends Mvp.IView, ISharingView, ISponsorFormRedirectView, ILockedContentView {
        void setDisciplineList(List<TrainingTestingDisciplineListItem> disciplineList);
        /**
         * The two list setters differ in the fragment: only setDisciplineList appends the
         * instructions footer.
         */
        void setDisciplineListWithSharingCard(List<TrainingTestingDisciplineListItem> disciplineList);
        void launchCategoryScreen(TrainingTestingDisciplineListItem item, TrainingType trainingType);
        void launchQuizScreen(Category category, TrainingType trainingType);
        void launchQuizResultsScreen(Category category, TrainingType trainingType);
        void launchTrainingWordingScreen(Category category, TrainingType trainingType);
        void displayContentView();
        void hideContentView();
        void displayEmptyView();
        void hideEmptyView();
        void launchProfilingScreen();
        void showProgress();
        void hideProgress();
    }

    /**
     * The fragment passes the presenter to the adapter, which hands it to discipline and ad
     * holders, which is why it also extends the ad list presenter.
     */
    interface IPresenter extends GetCategoryMvp.IPresenter<IView>, IAdsListPresenter {
        /**
         * The fragment calls setTrainingType, increaseViewedCount and setIconDimension, in that
         * order, in onViewCreated.
         */
        void setTrainingType(TrainingType trainingType);
        void refreshProgression();
        /**
         * The fragment forwards its empty view button click here.
         */
        void onErrorButtonClicked();
        void setIconDimension(int width, int height);
        void onDisciplineClicked(TrainingTestingDisciplineListItem disciplineClickedItem);
        void onShareButtonClicked(CharSequence text);
        /**
         * The fragment calls resetSharingCardCount from onDestroyView.
         */
        void resetSharingCardCount();
        void increaseViewedCount();
        /**
         * The fragment calls releaseSubscriptions in onPause, balancing the category load it
         * starts in onResume.
         */
        void releaseSubscriptions();
    }

}
